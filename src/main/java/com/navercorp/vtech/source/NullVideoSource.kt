/*
 * Produces video capture results from a NullVideoSupplier, giving each texture and timestamp it
 * delivers the fixed resolution and fps. A three-state machine controls the lifecycle: open from
 * IDLE creates the supplier, start from OPENED runs it, and stop returns to OPENED. Close works
 * from any state, releases the supplier and returns to IDLE. Calls made out of order throw
 * IllegalStateException from check.
 */
package com.navercorp.vtech.source

import android.util.Size
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource

/**
 * skipThresholdUs defaults to three frame intervals in microseconds, e.g. 3_000_000 / 30 = 100_000
 * at 30 fps, and is passed to the supplier on start.
 */
class NullVideoSource @JvmOverloads constructor(
    private val resolution: Size = Size(1, 1),
    private val fps: Int = 30,
    private val skipThresholdUs: Long = (1000_000L * 3) / fps
) : VideoSource {
    override val params: SourceParameter =
        SourceParameter().apply {
            set(VideoSource.SourceParameterKey.VIDEO_RESOLUTION, resolution)
            set(VideoSource.SourceParameterKey.VIDEO_FPS, fps)
        }

    private var eventCallback: ((VideoSource, String) -> Unit)? = null
    private var captureCallback: ((VideoSource, CaptureResult) -> Unit)? = null
    private var supplier: NullVideoSupplier? = null

    enum class State {
        IDLE,
        OPENED,
        RUNNING
    }

    private var state = State.IDLE

    override val opened: Boolean
        get() = state != State.IDLE

    override val running: Boolean
        get() = state == State.RUNNING

    override fun open() {
        // The event is reported before the state check, so a rejected open still emits it.
        eventCallback?.invoke(this, "[open] ${resolution} ($fps fps)")
        check(state == State.IDLE)

        supplier = NullVideoSupplier(resolution) { st, ptsUs ->
            captureCallback?.invoke(
                this@NullVideoSource,
                CaptureResult.Builder().apply {
                    set(VideoSource.CaptureResultKey.VIDEO_TEXTURE, st)
                    set(VideoSource.CaptureResultKey.VIDEO_PTS_US, ptsUs)
                    set(VideoSource.CaptureResultKey.VIDEO_SIZE, resolution)
                    set(VideoSource.CaptureResultKey.VIDEO_FPS, fps)
                }.build()
            )
        }

        state = State.OPENED
    }

    override val availableDataTypes: Set<CaptureResult.Key<*>>
        get() = setOf(VideoSource.CaptureResultKey.VIDEO_TEXTURE)

    override fun setCaptureCallback(cb: (VideoSource, CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setErrorCallback(cb: (VideoSource, SourceException) -> Unit) {
    }

    override fun setEventCallback(cb: (VideoSource, String) -> Unit) {
        eventCallback = cb
    }

    override fun start() {
        eventCallback?.invoke(this, "[start]")
        check(state == State.OPENED)

        supplier!!.start(fps, skipThresholdUs)
        state = State.RUNNING
    }

    override fun stop() {
        eventCallback?.invoke(this, "[stop]")
        check(state == State.RUNNING)

        supplier!!.stop()
        state = State.OPENED
    }

    /**
     * close has no state check and tolerates a null supplier, so it may run from any state,
     * including more than once.
     */
    override fun close() {
        eventCallback?.invoke(this, "[close]")

        supplier?.release()
        supplier = null

        state = State.IDLE
    }

}

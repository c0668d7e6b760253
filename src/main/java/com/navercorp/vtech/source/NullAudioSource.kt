/*
 * Implements an audio source that delivers empty pooled buffers in place of captured sound. open
 * creates a NullAudioSupplier whose callback packs each buffer with the sample rate, channel
 * count, volume and timestamp into a CaptureResult. start and stop only drive that supplier. The
 * State checks enforce the order open, start, stop, and close returns to IDLE from any state.
 */
package com.navercorp.vtech.source

import com.navercorp.vtech.livesdk.core.StringBuilderFactory
import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter

/**
 * @brief 가상의 오디오를 생산한다.
 * @param sampleRate Sample rate hz
 * @param channels 채널 개수 (1 : mono, 2 : stereo)
 * @param skipThresholdUs skip threshold microseconds.
 */
class NullAudioSource @JvmOverloads constructor(
        private val sampleRate: Int = 48000,
        private val channels: Int = 1,
        private val skipThresholdUs: Long = 10L * 1_000_000L * 1024L / sampleRate
) : AudioSource {
    /**
     * IDLE before open and after close, OPENED while a supplier exists but is not producing,
     * RUNNING while it produces frames.
     */
    enum class State {
        IDLE,
        OPENED,
        RUNNING
    }

    private var state = State.IDLE
    private var captureCallback: ((AudioSource, CaptureResult) -> Unit)? = null
    private var eventCallback : ((AudioSource, String) -> Unit)? = null
    private var supplier: NullAudioSupplier? = null

    /**
     * Only copied into each CaptureResult when a frame is built; the buffer contents are not
     * scaled by it.
     */
    override var volume: Float = 0f
    override val params: SourceParameter = SourceParameter().apply {
        set(AudioSource.SourceParameterKey.AUDIO_SAMPLE_RATE, sampleRate)
        set(AudioSource.SourceParameterKey.AUDIO_CHANNELS, channels)
    }

    override val availableDataTypes: Set<CaptureResult.Key<*>>
        get() = setOf(AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER)

    override fun setCaptureCallback(cb: (AudioSource, CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setErrorCallback(cb: (AudioSource, SourceException) -> Unit) {
    }

    override fun setEventCallback(cb: (AudioSource, String) -> Unit) {
        eventCallback = cb
    }

    override val opened: Boolean
        get() = state != State.IDLE

    override val running: Boolean
        get() = state == State.RUNNING

    override fun start() {
        // The event is reported before the state check, so it fires even when start then throws
        // IllegalStateException.
        eventCallback?.invoke(this, "[start]")
        check(state == State.OPENED)
        // Frames are 1024 samples. The default threshold is the length of ten such frames, e.g.
        // 10*1_000_000*1024/48000 = 213333 µs at 48000 Hz, so frames lagging more than that are
        // dropped.
        supplier!!.start(1024,  skipThresholdUs)
        state = State.RUNNING
    }

    override fun stop() {
        eventCallback?.invoke(this, "[stop]")
        check(state == State.RUNNING)
        supplier!!.stop()
        state = State.OPENED
    }

    override fun open() {
        eventCallback?.invoke(this, StringBuilderFactory.startBuilder("[open] sample rate : ").append(sampleRate).append(" channels : ").append(channels).toString())
        check(state == State.IDLE)
        // Runs on the supplier's handler thread; with no capture callback set, the frame is
        // discarded but its buffer still returns to the pool.
        this.supplier = NullAudioSupplier(sampleRate, channels, callback = { sndBuf: ClosableBuffer, ptsUs: Long ->
            captureCallback?.let { captureCallback ->
                val captureResult = CaptureResult.Builder().apply {
                    set(AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE, sampleRate)
                    set(AudioSource.CaptureResultKey.AUDIO_CHANNELS, channels)
                    set(AudioSource.CaptureResultKey.AUDIO_VOLUME, volume)
                    set(AudioSource.CaptureResultKey.AUDIO_PTS_US, ptsUs)
                    set(AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER, sndBuf.buffer)
                }.build()
                // The buffer goes back to the pool right after this call returns, so a consumer
                // must copy the data it wants to keep.
                captureCallback.invoke(this@NullAudioSource, captureResult)
            }
            sndBuf.close()
        })
        state = State.OPENED
    }

    override fun close() {
        eventCallback?.invoke(this, "[close]")
        // If open was never called, the supplier is null and release is skipped; release quits the
        // looper, which also halts a RUNNING supplier.
        supplier?.release()
        supplier = null
        state = State.IDLE
    }
}

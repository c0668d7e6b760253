/*
 * Delegates to a base VideoSource and adds a CaptureScheduler that re-emits frames through
 * glMemoryCallback. open creates the scheduler and close releases it, so scheduled output requires
 * open before start.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.VideoSource
import com.navercorp.vtech.source.core.VideoSource.CaptureResultKey

class VideoSourceWrapper(private val base: VideoSource) : VideoSource by base, CaptureSourceWrapper {

    private var frameScheduler: CaptureScheduler? = null
    var glMemoryCallback: ((GLMemory, CloseableResource?) -> Unit)? = null

    init {
        // This is installed at construction, so frames reach FrameReleaseHelper even when no
        // caller callback is set. Whenever a PTS is present, size and texture must be present too,
        // or !! throws.
        base.setCaptureCallback { _, result ->
            if (CaptureResultKey.VIDEO_PTS_US in result) {
                val pts = result[CaptureResultKey.VIDEO_PTS_US]!!
                val size = result[CaptureResultKey.VIDEO_SIZE]!!
                val texture = result[CaptureResultKey.VIDEO_TEXTURE]!!
                val memory = result[CaptureResultKey.VIDEO_BYTE_BUFFER]
                FrameReleaseHelper.releaseFrame(frameScheduler, pts, size, texture, memory)
            }
        }
    }

    override fun startCapturing(fps: Int) {
        // Without a scheduler, only the base starts. glMemoryCallback is read on every tick, so it
        // can be set later.
        frameScheduler?.start(fps.toDouble()) { glMemory, image ->
            glMemoryCallback?.invoke(glMemory, image)
        }
        base.start()
    }

    override fun open() {
        frameScheduler = CaptureScheduler()
        base.open()
    }

    override fun close() {
        frameScheduler?.release()
        frameScheduler = null
        base.close()
    }

    override fun setCaptureCallback(cb: (VideoSource, CaptureResult) -> Unit) {
        // This replaces the constructor's callback, so the frame handling is repeated here before
        // forwarding to cb.
        base.setCaptureCallback { source, result ->
            if (CaptureResultKey.VIDEO_PTS_US in result) {
                val pts = result[CaptureResultKey.VIDEO_PTS_US]!!
                val size = result[CaptureResultKey.VIDEO_SIZE]!!
                val texture = result[CaptureResultKey.VIDEO_TEXTURE]!!
                val memory = result[CaptureResultKey.VIDEO_BYTE_BUFFER]
                FrameReleaseHelper.releaseFrame(frameScheduler, pts, size, texture, memory)
            }
            cb(source, result)
        }
    }

    override fun setErrorCallback(cb: (VideoSource, SourceException) -> Unit) {
        base.setErrorCallback(cb)
    }

    override fun setEventCallback(cb: (VideoSource, String) -> Unit) {
        base.setEventCallback(cb)
    }

    override fun start() {
        // Throws if the base has no VIDEO_FPS parameter.
        val fps = base.params[VideoSource.SourceParameterKey.VIDEO_FPS]!!
        startCapturing(fps)
    }

    override fun stop() {
        // The scheduler's stop throws unless the scheduler is running or paused.
        frameScheduler?.stop()
        base.stop()
    }
}

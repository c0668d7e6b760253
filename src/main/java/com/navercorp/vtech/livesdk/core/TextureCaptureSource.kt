/*
 * Wraps a MediaSource, delegating everything it does not override, and sends each captured video
 * frame through a CaptureScheduler before frameCallback gets it. open creates the scheduler and
 * close releases it and sets it to null, so frames that arrive outside that window are released
 * with a null processor. startCapturing starts the scheduler at the requested rate, then starts
 * the base source. setCaptureCallback replaces the callback set in init with one that releases
 * frames the same way and then calls the caller's callback.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.MediaSource

internal class TextureCaptureSource(private val base: MediaSource) : MediaSource by base,
    CaptureSourceWrapper {

    private var processor: CaptureScheduler? = null

    /**
     * Read when each frame is delivered, so it may be set or changed after capturing starts.
     */
    var frameCallback: ((GLMemory, CloseableResource?) -> Unit)? = null

    init {
        // Frames reach the scheduler even when no capture callback has been set yet
        base.setCaptureCallback { _, result ->
            if (result.contains(MediaSource.CaptureResultKey.VIDEO_PTS_US)) {
                val pts = result.get(MediaSource.CaptureResultKey.VIDEO_PTS_US)!!
                val size = result.get(MediaSource.CaptureResultKey.VIDEO_SIZE)!!
                val texture = result.get(MediaSource.CaptureResultKey.VIDEO_TEXTURE)!!
                val sourceBuffer = result.get(MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
                FrameReleaseHelper.releaseFrame(processor, pts, size, texture, sourceBuffer)
            }
        }
    }

    override fun startCapturing(fps: Int) {
        processor?.start(fps.toDouble()) { texture, sourceBuffer ->
            frameCallback?.invoke(texture, sourceBuffer)
        }
        base.start()
    }

    override fun start() {
        // Uses the base source's configured frame rate; this throws if that parameter is not set.
        startCapturing(base.params.get(MediaSource.SourceParameterKey.VIDEO_FPS)!!.toInt())
    }

    override fun open() {
        processor = CaptureScheduler()
        base.open()
    }

    override fun close() {
        processor?.release()
        processor = null
        base.close()
    }

    override fun setCaptureCallback(cb: (MediaSource, CaptureResult) -> Unit) {
        base.setCaptureCallback { src, result ->
            if (result.contains(MediaSource.CaptureResultKey.VIDEO_PTS_US)) {
                val pts = result.get(MediaSource.CaptureResultKey.VIDEO_PTS_US)!!
                val size = result.get(MediaSource.CaptureResultKey.VIDEO_SIZE)!!
                val texture = result.get(MediaSource.CaptureResultKey.VIDEO_TEXTURE)!!
                val sourceBuffer = result.get(MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
                FrameReleaseHelper.releaseFrame(processor, pts, size, texture, sourceBuffer)
            }
            cb(src, result)
        }
    }

    override fun stop() {
        processor?.stop()
        base.stop()
    }
}

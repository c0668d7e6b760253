/*
 * Declares the contract for a video capture source with the same callbacks and open, start, stop
 * and close lifecycle as AudioSource. Configuration lives in `params`. Captured frames arrive as
 * CaptureResult entries that may carry a GLMemory texture or an Image, with the timestamp, size
 * and frame rate alongside.
 */
package com.navercorp.vtech.source.core

import android.util.Size
import com.navercorp.vtech.media.Image
import com.navercorp.vtech.opengl.GLMemory
import kotlin.jvm.JvmField

interface VideoSource {
    @Throws(IllegalStateException::class)
    fun setCaptureCallback(cb: (source: VideoSource, result: CaptureResult) -> Unit)
    fun setEventCallback(cb: (source: VideoSource, result: String) -> Unit)
    @Throws(IllegalStateException::class)
    fun setErrorCallback(cb: (source: VideoSource, exception: SourceException) -> Unit)


    @Throws(SourceException::class)
    fun open()
    @Throws(SourceException::class)
    fun start()
    @Throws(SourceException::class)
    fun stop()

    val running: Boolean
    val opened: Boolean


    val params: SourceParameter

    @Throws(SourceException::class)
    fun close()

    object SourceParameterKey {
        /** @see [Size] */
        @JvmField
        val VIDEO_RESOLUTION = SourceParameter.Key("videoSource.resolution", Size::class.java)

        /** @see [Int] */
        @JvmField
        val VIDEO_FPS = SourceParameter.Key("videoSource.fps", Int::class.java)
    }

    /**
     * VIDEO_BYTE_BUFFER is typed as Image, not ByteBuffer, so `get` with it returns an Image.
     * `availableDataTypes` tells which of these keys a given source fills in.
     */
    object CaptureResultKey {
        @JvmField
        val VIDEO_TEXTURE = CaptureResult.Key("videoSource.texture", GLMemory::class.java)
        @JvmField
        val VIDEO_BYTE_BUFFER = CaptureResult.Key("videoSource.byteBuffer", Image::class.java)
        @JvmField
        val VIDEO_PTS_US = CaptureResult.Key("videoSource.pts", Long::class.java)
        @JvmField
        val VIDEO_SIZE = CaptureResult.Key("videoSource.size", Size::class.java)
        @JvmField
        val VIDEO_FPS = CaptureResult.Key("videoSource.fps", Int::class.java)
    }

    val availableDataTypes: Set<CaptureResult.Key<*>>
}

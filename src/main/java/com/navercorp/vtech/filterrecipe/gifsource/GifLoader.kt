package com.navercorp.vtech.filterrecipe.gifsource

import android.graphics.Bitmap
import android.net.Uri
import app.gif.GifFrameDecoder
import com.navercorp.bumptech.glide.gifdecoder.e_2
import com.navercorp.vtech.IGifDecoder

/**
 * GIF decoding framework that used inside [GifPlayerImpl].
 *
 * A class that dependent on [IGifDecoder] which used for GIF decoding process.
 *
 * The presentation timestamp of each frame is calculated
 * using accumulated sum of frame delay.
 */
internal class GifLoader(uri: Uri) {

    /**
     * Backend GIF IO engine
     *
     * Falls back to the second decoder when the first one fails to read the uri.
     */
    private val gifDecoder: IGifDecoder = runCatching {
        GifFrameDecoder().also { decoder -> decoder.read(uri) }
    }.getOrElse {
        // If the first decoder throws while reading, the second one reads the same uri; a failure
        // there is thrown out of the constructor.
        e_2().also { decoder -> decoder.read(uri) }
    }

    /**
     * Sum of all frame delays (unit: ms)
     */
    val durationMs: Long = (0 until gifDecoder.frameCount)
        .map { frameIndex -> gifDecoder.getDelay(frameIndex).toLong() }
        .sum()

    /**
     * Width of GIF
     */
    val width: Int = gifDecoder.width

    /**
     * Height of GIF
     */
    val height: Int = gifDecoder.height

    /**
     * Accumulated sum of frame delay. (unit: ms)
     *
     * eg)
     * Frame delay for frame1: 10ms, frame2: 11ms, frame3: 12ms...
     * [lastPtsMs] will be 10ms after advancing at first time, and then 21ms as well...
     */
    private var lastPtsMs = 0L

    /**
     * Return the presentation timestamp for the next frame to be rendered. (in milliseconds)
     */
    val nextFramePtsMs: Long
        get() = lastPtsMs + gifDecoder.nextDelay

    /**
     * Return the current decoder position. (in milliseconds)
     */
    val position: Long
        get() = lastPtsMs % durationMs

    /**
     * Rewind to the beginning of the stream, then advance frame by frame up to positionMs.
     */
    fun seekTo(positionMs: Long) {
        // Rewinding first makes the seek absolute. Advancing repeats until the next frame is not
        // yet due, so afterwards lastPtsMs is the start of the frame that covers positionMs.
        resetDecoderPointer()
        while (advance(positionMs)) {
            // keep moving until the frame at positionMs is reached
        }
    }

    /**
     * Move internal decoder's read pointer to beginning of the stream
     */
    private fun resetDecoderPointer() {
        lastPtsMs = 0L
        gifDecoder.resetFrameIndex()
    }

    /**
     * Check whether next read position must be advanced or not. If so, move internal decoder's
     * read pointer.
     */
    fun advance(reqPtsMs: Long): Boolean {
        // The next frame is not due yet, so nothing moves and the caller keeps the current frame.
        // Equal timestamps count as due.
        if (nextFramePtsMs > reqPtsMs) return false
        // nextDelay is read before the decoder advances, so it is the delay that ends at the new
        // frame. With delays 10 and 11, a request at 10 moves lastPtsMs from 0 to 10.
        lastPtsMs += gifDecoder.nextDelay
        gifDecoder.advance()
        return true
    }

    /**
     * Return the current position's GIF frame.
     */
    val frame: Bitmap
        get() = gifDecoder.nextFrame

    fun release() {
        gifDecoder.close()
    }
}

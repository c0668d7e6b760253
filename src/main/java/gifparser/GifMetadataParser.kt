/*
 * Turns GIF bytes, read fully from a uri or up to readLimit bytes from a stream, into an
 * AnimatedImage backed by Glide's StandardGifDecoder. Size, loop counts and per-frame delays come
 * straight from the decoder. Each GifFrame asks the shared GifImage for its composited bitmap, and
 * GifImage replays the decoder forward, or from the start, to reach that index. That decoder
 * position is state shared by every frame of one image.
 */
package gifparser

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import animated.frame.AnimatedFrame
import animated.frame.AnimatedImage
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.navercorp.facebook.animated.base.AnimatedDrawableFrameInfo
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Reads a GIF (from a uri, or up to readLimit bytes of a stream) into an AnimatedImage: its size, loop count
 * and per-frame delays, and frames that draw themselves (fully composited) into a bitmap.
 */
class GifMetadataParser {
    /**
     * Reads the whole uri into memory before decoding; use closes the stream even if decoding
     * throws.
     */
    @Throws(IOException::class)
    fun parseUri(uri: Uri): AnimatedImage =
        PrismFileManager.openInputStream(uri).use { parseBytes(it.readBytes()) }

    /**
     * The stream is read up to readLimit bytes or end of stream, whichever comes first, and is
     * left open for the caller.
     */
    fun parseStream(stream: InputStream, readLimit: Int): AnimatedImage {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(16 * 1024)
        var total = 0
        while (total < readLimit) {
            // Each request is the smaller of the 16 KiB buffer and the bytes still allowed. For
            // example, with readLimit 40000 the reads ask for 16384, 16384, then 7232. A request
            // is never zero inside the loop, so read returns at least one byte or -1.
            val n = stream.read(buffer, 0, minOf(buffer.size, readLimit - total))
            if (n < 0) break
            out.write(buffer, 0, n)
            total += n
        }
        return parseBytes(out.toByteArray())
    }

    private fun parseBytes(data: ByteArray): AnimatedImage {
        val decoder = StandardGifDecoder(SimpleBitmapProvider)
        val status = decoder.read(data)
        // Any status other than STATUS_OK fails here with IllegalArgumentException, before a
        // GifImage is made.
        require(status == GifDecoder.STATUS_OK) { "not a decodable GIF (status $status)" }
        return GifImage(decoder)
    }

    /**
     * Every request gets a freshly allocated bitmap or array. Released bitmaps are recycled, while
     * released arrays are simply dropped.
     */
    private object SimpleBitmapProvider : GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
        override fun release(bitmap: Bitmap) = bitmap.recycle()
        override fun obtainByteArray(size: Int) = ByteArray(size)
        override fun release(bytes: ByteArray) {}
        override fun obtainIntArray(size: Int) = IntArray(size)
        override fun release(array: IntArray) {}
    }

    /**
     * Frames are composited in order from the first, so drawing frame i decodes the frames before it that the
     * decoder has not yet been through.
     */
    private class GifImage(private val decoder: StandardGifDecoder) : AnimatedImage {
        /**
         * current is the index of the frame held in currentBitmap, and -1 before any frame is
         * decoded. It moves in step with the decoder's frame position.
         */
        private var current = -1
        private var currentBitmap: Bitmap? = null

        /**
         * Synchronized because every GifFrame of one image drives the same decoder, and
         * interleaved advances would desynchronize current from the decoder.
         */
        @Synchronized
        fun frameBitmap(index: Int): Bitmap? {
            // The decoder can only go forward, so asking for an earlier frame rewinds it to the
            // start. For example, with current at 2, index 1 resets and then advances twice to
            // reach 0 and 1, while index 5 advances three times to reach 3, 4 and 5. Asking for
            // the current index again returns the held bitmap without decoding.
            if (index < current) {
                decoder.resetFrameIndex()
                current = -1
            }
            while (current < index) {
                decoder.advance()
                current++
                currentBitmap = decoder.nextFrame
            }
            return currentBitmap
        }

        override fun getFrame(frameIndex: Int): AnimatedFrame = GifFrame(this, frameIndex)

        /**
         * Every frame is reported as covering the whole canvas at 0,0, because drawFrame always
         * draws the full composited image.
         */
        override fun getFrameInfo(frameIndex: Int) = AnimatedDrawableFrameInfo(frameIndex, 0, 0, width, height)

        override fun getHeight() = decoder.height

        override fun getWidth() = decoder.width

        /**
         * The delays array is rebuilt on every call. For example, delays of 100, 100 and 50 give a
         * duration of 250.
         */
        override fun getFrameDurations() = IntArray(frameCount) { decoder.getDelay(it) }

        override fun getDuration() = getFrameDurations().sum()

        override fun getFrameCount() = decoder.frameCount

        override fun getLoopCount() = decoder.netscapeLoopCount

        /**
         * Only a Netscape loop count of zero counts as endless.
         */
        override fun hasInfiniteLoop() = decoder.netscapeLoopCount == 0

        override fun getCurrentLoopCount() = decoder.loopCount
    }

    private class GifFrame(private val image: GifImage, private val index: Int) : AnimatedFrame {
        override fun drawFrame(width: Int, height: Int, bitmap: Bitmap) {
            // The target is cleared first, so a null frame leaves it transparent instead of
            // holding earlier pixels.
            bitmap.eraseColor(Color.TRANSPARENT)
            val frame = image.frameBitmap(index) ?: return
            // A null source rect takes the whole frame, which is scaled to width by height. For
            // example, a 100×50 GIF drawn at 200×100 is doubled in each direction.
            Canvas(bitmap).drawBitmap(frame, null, Rect(0, 0, width, height), null)
        }

        override fun getXOffset() = 0

        override fun getYOffset() = 0

        /**
         * This rebuilds the full delays array on every call and then returns this frame's entry;
         * an index outside the frame count throws.
         */
        override fun getDurationMs() = image.getFrameDurations()[index]

        override fun getHeight() = image.height

        override fun getWidth() = image.width
    }
}

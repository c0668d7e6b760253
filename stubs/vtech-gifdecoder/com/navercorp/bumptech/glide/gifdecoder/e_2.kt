// Stand-in for the SDK's repackaged Glide GIF decoder (com.navercorp.bumptech.glide.gifdecoder, a relocated and
// patched copy of Glide's gifdecoder that is not published; the class is known here only by its shrunk name e_2):
// the fallback IGifDecoder, built on the stock Glide StandardGifDecoder.
package com.navercorp.bumptech.glide.gifdecoder

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.navercorp.vtech.IGifDecoder
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.InputStream

class e_2 : IGifDecoder {
    private val decoder = StandardGifDecoder(object : GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap =
            Bitmap.createBitmap(width, height, config)
        override fun release(bitmap: Bitmap) = bitmap.recycle()
        override fun obtainByteArray(size: Int) = ByteArray(size)
        override fun release(bytes: ByteArray) {}
        override fun obtainIntArray(size: Int) = IntArray(size)
        override fun release(array: IntArray) {}
    })

    override fun getNextFrame(): Bitmap = decoder.nextFrame!!

    override fun getNextFrame(width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(decoder.nextFrame!!, width, height, true)

    override fun read(uri: Uri) {
        PrismFileManager.openInputStream(uri).use { read(it, 0) }
    }

    override fun read(stream: InputStream, readLimit: Int) {
        val status = decoder.read(stream, readLimit)
        require(status == GifDecoder.STATUS_OK) { "not a decodable GIF (status $status)" }
        decoder.advance()
    }

    override fun advance() = decoder.advance()

    override fun close() = decoder.clear()

    override fun getCurrentFrameIndex() = decoder.currentFrameIndex

    override fun getDelay(index: Int) = decoder.getDelay(index)

    override fun getFrameCount() = decoder.frameCount

    override fun getHeight() = decoder.height

    override fun getNextDelay() = decoder.nextDelay

    override fun getWidth() = decoder.width

    override fun resetFrameIndex() {
        decoder.resetFrameIndex()
        decoder.advance()
    }
}

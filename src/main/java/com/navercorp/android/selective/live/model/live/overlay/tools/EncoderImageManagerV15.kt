/*
 * Singleton factory for bitmap overlay images drawn on the encoder output. Created images are kept
 * in a companion list. remove and release use that list to detach each control from the encoder
 * layer and stop its animation thread.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Bitmap
import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class EncoderImageManagerV15 private constructor(private val avCaptureMgr: AVCaptureMgr) : ImageManager {

    override fun create(bitmap: Bitmap): Image {
        // Bitmap.copy gives the filter its own bitmap with the same config and mutability.
        val copy = bitmap.copy(bitmap.config, bitmap.isMutable)
        return ImageV15(avCaptureMgr, BitmapOverlayFilter(copy), Image.RenderType.ON_ENCODE).also {
            images.add(it)
        }
    }

    override fun remove(image: Image) {
        (image as? ImageV15)?.run {
            clearAnimation()
            control?.apply {
                try {
                    // Errors from an already detached filter are swallowed so cleanup continues.
                    if (!isReleased()) avCaptureMgr.removeFilterOnEncoderLayer(this)
                } catch (_: Throwable) {}
            }
            control = null
            quitAnimationThread()
            images.remove(image)
        }
    }

    override fun release() {
        images.forEach { image ->
            image.control?.apply {
                try {
                    if (!isReleased()) {
                        avCaptureMgr.removeFilterOnEncoderLayer(this)
                    }
                } catch (_: Throwable) {
                }
            }
            image.control = null
            image.quitAnimationThread()
        }
        // Cleared after the loop, since removing inside forEach would modify the list being
        // iterated.
        images.clear()
    }

    companion object {
        internal val images = mutableListOf<ImageV15>()
        var manager: EncoderImageManagerV15? = null

        operator fun invoke(avCaptureMgr: AVCaptureMgr): EncoderImageManagerV15 {
            return manager ?: EncoderImageManagerV15(avCaptureMgr).apply { manager = this }
        }

        fun release() {
            manager?.release()
            manager = null
        }
    }
}

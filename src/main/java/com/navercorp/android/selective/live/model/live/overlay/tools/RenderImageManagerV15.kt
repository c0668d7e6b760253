/*
 * Creates bitmap overlay images for the render layer and detaches them again. The companion object
 * keeps a single manager, and the images list in the companion records every image created so that
 * release and remove can detach each filter control and stop its animation thread.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Bitmap
import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class RenderImageManagerV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr
): ImageManager {
    companion object {
        var manager: RenderImageManagerV15? = null

        internal val images: MutableList<ImageV15> = mutableListOf()

        operator fun invoke(avCaptureMgr: AVCaptureMgr): RenderImageManagerV15 {
            // While a manager exists, the avCaptureMgr passed to later calls is ignored.
            return manager ?: RenderImageManagerV15(avCaptureMgr).also { manager = it }
        }

        fun release() {
            manager?.release()
            manager = null
        }
    }

    override fun create(bitmap: Bitmap): Image {
        val image = ImageV15(
            avCaptureMgr = avCaptureMgr,
            bitmapOverlayFilter = BitmapOverlayFilter(bitmap.copy(bitmap.config, bitmap.isMutable)),
            renderType = Image.RenderType.ON_RENDER
        )
        images.add(image)
        return image
    }

    override fun release() {
        images.forEach { image ->
            image.control?.let { control ->
                kotlin.runCatching {
                    // Controls that are already released are skipped, and exceptions are swallowed
                    // so that the loop goes on over the rest of the images.
                    if (control.isReleased().not()) {
                        avCaptureMgr.removeFilterOnRenderLayer(control)
                    }
                }
            }
            image.control = null
            image.quitAnimationThread()
        }
        images.clear()
    }

    override fun remove(image: Image) {
        // Images that are not ImageV15 are ignored without any error.
        if (image !is ImageV15) {
            return
        }
        image.clearAnimation()
        image.control?.let { control ->
            kotlin.runCatching {
                if (control.isReleased().not()) {
                    avCaptureMgr.removeFilterOnRenderLayer(control)
                }
            }
        }

        image.control = null
        image.quitAnimationThread()
        images.remove(image)
    }
}

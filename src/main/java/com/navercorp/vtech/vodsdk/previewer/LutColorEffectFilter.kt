/*
 * Applies a lookup-table color filter as a child layer that is built during render. The LUT image
 * is chosen by the render target's aspect ratio. Whenever that ratio changes, the children are
 * dropped and a new ColorFilterLayer is loaded, initialized and mixed at the configured intensity.
 * update and release forward to the children.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.util.storage.BitmapLoader

class LutColorEffectFilter(private val lutColorInfo: LutColorFilterInfo) :
    AnimationChildFilter("LutColorEffectFilter") {

    /**
     * Starts at -1 so the first render sees a change and builds a layer.
     */
    private var lastAspectRatio = -1.0f

    init {
        applyAnimation(lutColorInfo)
    }

    override fun initialize(currentFb: FrameBuffer) {
    }

    override fun release() {
        releaseChildren()
    }

    override fun render(currentFb: FrameBuffer, elapsedTimeUs: Long, presentationTimeUs: Long) {
        val target = currentFb.renderTarget

        // The LUT layer is rebuilt whenever the render target's aspect ratio changes
        val aspectRatio = target.width.toFloat() / target.height
        if (lastAspectRatio != aspectRatio) {
            removeAllChildren()
            lastAspectRatio = aspectRatio
            // The ratio is stored before this return, so if no URI suits it, nothing renders until
            // the ratio changes again.
            val fileUri = selectResourceUri(lutColorInfo.resourceFileUris, aspectRatio) ?: return

            ColorFilterLayer(
                "LutColorEffectFilter",
                ColorFilterLayer.ColorFilterType.Lookup,
                BitmapLoader.open(fileUri).use { it.loadBitmap() }
            ).apply {
                initialize(currentFb)
                (filterControl as ColorFilterLayer.LayerControl).setMixRate(lutColorInfo.intensity * 100)
                this@LutColorEffectFilter.addChild(this)
            }
        }
        renderChildren(currentFb, elapsedTimeUs, presentationTimeUs)
    }

    override fun update(currentFb: FrameBuffer, elapsedTimeUs: Long, presentationTimeUs: Long) {
        updateChildren(currentFb, elapsedTimeUs, presentationTimeUs)
    }
}

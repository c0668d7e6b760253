/*
 * Wraps an input image in a layer that draws a sticker background on top of it. The extension
 * function only forwards its arguments, including the optional face detection result and the
 * current time, into a StickerBackgroundFilter. That filter keeps the input's size and hands
 * drawing to StickerBackgroundFilterRenderer through toRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

/**
 * scaleType defaults to AspectFill when the caller omits it.
 */
fun Image.stickerBackground(
        rendererContext: StickerBackgroundFilterRendererContext,
        animations: StickerBackgroundAnimations,
        detectionResult: FaceDetectionResult?,
        currentTimeMs: Long,
        scaleType: StickerBackgroundFilter.ScaleType = StickerBackgroundFilter.ScaleType.AspectFill
): Image {
    return StickerBackgroundFilter(this, rendererContext, animations, detectionResult, currentTimeMs, scaleType)
}

class StickerBackgroundFilter(
        val input: Image,
        val rendererContext: StickerBackgroundFilterRendererContext,
        val animations: StickerBackgroundAnimations,
        val detectionResult: FaceDetectionResult?,
        val currentTimeMs: Long,
        val scaleType: ScaleType = ScaleType.AspectFill
) : Layer(input) {
    enum class ScaleType {
        AspectFit,
        AspectFill
    }

    /**
     * The output frame has exactly the input's dimensions, so the sticker is drawn into a canvas
     * of the same size.
     */
    override val width = input.width
    override val height = input.height

    override fun toRenderer(): LayerRenderer<StickerBackgroundFilter> {
        return StickerBackgroundFilterRenderer(this)
    }
}

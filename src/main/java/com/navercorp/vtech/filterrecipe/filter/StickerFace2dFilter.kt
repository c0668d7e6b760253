/*
 * Wraps an input image as a layer of the same size. The layer carries a face sticker context, its
 * animations, one face detection result and the current time, and hands itself to
 * StickerFace2dFilterRenderer for rendering.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class StickerFace2dFilter(
    val input: Image,
    val rendererContext: StickerFace2dFilterRendererContext,
    val animations: StickerFace2dAnimations,
    val detectionResult: FaceDetectionResult,
    val currentTimeMs: Long
) : Layer(input) {
    override val width = input.width
    override val height = input.height

    override fun toRenderer(): LayerRenderer<StickerFace2dFilter> = StickerFace2dFilterRenderer(this)
}

/*
 * Describes a face distortion step as a filter node: it holds the input image, detection result,
 * renderer context and bulge scale, and hands drawing to FaceDistortionFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class FaceDistortionFilter(
    val input: Image,
    val rendererContext: FaceDistortionFilterRendererContext,
    val detectionResult: FaceDetectionResult,
    val bulgeScale: Float = 0.03F
) : Filter(input) {

    /**
     * Width and height are read from the input image on each access, so output size always matches
     * the input.
     */
    override val width: Int
        get() = input.width
    override val height: Int
        get() = input.height

    override fun toRenderer(): FilterRenderer<FaceDistortionFilter> = FaceDistortionFilterRenderer(this)
}

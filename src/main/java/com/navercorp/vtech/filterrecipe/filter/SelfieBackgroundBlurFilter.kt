/*
 * Blurs everything behind a person. The input is resized to 512×512, and that one copy feeds both
 * the Gaussian blur and the segmentation mask. `MaskOverlayFilter` then combines the original
 * input with the blurred background according to the mask.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class SelfieBackgroundBlurFilter(
    val input: Image,
    val sigma: Double,
    val detectionResult: FaceDetectionResult,
    val segmentationMaskFilterRendererContext: SegmentationMaskFilterRendererContext,
) : CompositeFilter {
    override fun outputImage(): Image {
        // The blur and the mask both come from this resized copy, so they share one resolution
        // independent of the input's.
        val scaledInput = input.resize(512, 512)
        val blurredBackground = scaledInput.gaussianBlur(sigma)
        val mask =
            scaledInput.segmentationMask(
                detectionResult,
                segmentationMaskFilterRendererContext,
            )
        return MaskOverlayFilter(input, blurredBackground, mask)
    }
}

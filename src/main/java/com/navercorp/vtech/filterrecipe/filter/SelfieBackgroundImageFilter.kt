/*
 * Swaps the background behind a person for another image. The segmentation mask is computed from
 * the full-size input with the shared renderer context. `MaskOverlayFilter` then blends the input
 * with the given background.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class SelfieBackgroundImageFilter(
    val input: Image,
    val background: Image,
    val detectionResult: FaceDetectionResult,
    val segmentationMaskFilterRendererContext: SegmentationMaskFilterRendererContext,
) : CompositeFilter {
    override fun outputImage(): Image {
        val mask =
            input.segmentationMask(
                detectionResult,
                segmentationMaskFilterRendererContext,
            )
        return MaskOverlayFilter(input, background, mask)
    }
}

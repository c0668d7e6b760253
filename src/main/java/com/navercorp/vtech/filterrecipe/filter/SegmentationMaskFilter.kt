/*
 * Describes a one-input filter that carries a face detection result and a renderer context, and
 * produces a SegmentationMaskFilterRenderer to draw it.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class SegmentationMaskFilter(input: Image,
                             val detectionResult: FaceDetectionResult,
                             val rendererContext: SegmentationMaskFilterRendererContext): OneInputFilter(input) {

    /**
     * Each call builds a new renderer bound to this descriptor.
     */
    override fun toRenderer(): OneInputFilterRenderer<SegmentationMaskFilter> {
        return SegmentationMaskFilterRenderer(this)
    }
}

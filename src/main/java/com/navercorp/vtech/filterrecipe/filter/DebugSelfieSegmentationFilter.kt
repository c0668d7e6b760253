/*
 * Single-input filter that carries a face detection result alongside its input image and hands its
 * rendering to a DebugSelfieSegmentationFilterRenderer built from itself.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class DebugSelfieSegmentationFilter(
    input: Image,
    val detectionResult: FaceDetectionResult
) : OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<DebugSelfieSegmentationFilter> =
        DebugSelfieSegmentationFilterRenderer(this)
}

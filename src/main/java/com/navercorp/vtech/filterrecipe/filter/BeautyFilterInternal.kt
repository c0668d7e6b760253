/*
 * A one-input filter node that carries the shared beauty context and one frame's face detection
 * result. toRenderer hands both to BeautyFilterInternalRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

internal class BeautyFilterInternal(
    input: Image,
    val context: BeautyFilterContext,
    val detectionResult: FaceDetectionResult
) : OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<BeautyFilterInternal> = BeautyFilterInternalRenderer(this)
}

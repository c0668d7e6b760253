/*
 * Describes a face-aware mesh distortion of one input image. It carries the input, the shared
 * context and the face detection result, and reports the input's size as its own output size.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.ImageRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class BeautyDistortionFilter(
    val input: Image,
    val context: BeautyDistortionFilterContext,
    val detectionResult: FaceDetectionResult,
) : Filter(input) {
    override val width = input.width
    override val height = input.height

    /**
     * A new renderer is created on each call, and it reads this descriptor's fields when it
     * processes.
     */
    override fun toRenderer(): FilterRenderer<BeautyDistortionFilter> {
        return BeautyDistortionFilterRenderer(descriptor = this)
    }
}

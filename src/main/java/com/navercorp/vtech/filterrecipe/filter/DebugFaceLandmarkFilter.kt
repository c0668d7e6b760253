/*
 * Pairs an input image with a face detection result as a layer that always reports the input's
 * width and height, and hands drawing to a DebugFaceLandmarkFilterRenderer built from this layer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class DebugFaceLandmarkFilter(
    val input: Image,
    val detectionResult: FaceDetectionResult,
) : Layer(input) {
    override val width: Int
        get() = input.width
    override val height: Int
        get() = input.height

    override fun toRenderer(): LayerRenderer<DebugFaceLandmarkFilter> {
        return DebugFaceLandmarkFilterRenderer(this)
    }
}

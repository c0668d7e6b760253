/*
 * Pairs an input image with a face detection result as a layer that reports the input's width and
 * height, and hands drawing to a DebugFaceMeshFilterRenderer built from this layer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class DebugFaceMeshFilter(
    val input: Image,
    val detectionResult: FaceDetectionResult,
) : Layer(input) {
    override val width: Int
        get() = input.width
    override val height: Int
        get() = input.height

    override fun toRenderer(): LayerRenderer<DebugFaceMeshFilter> {
        return DebugFaceMeshFilterRenderer(this)
    }
}

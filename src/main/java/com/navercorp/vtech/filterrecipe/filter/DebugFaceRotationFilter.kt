/*
 * Describes a layer that draws face orientation axes over its input at the input's size. It
 * carries the detection result and a renderer context, and the DebugFaceRotationFilterRenderer
 * built by toRenderer reads both; the context keeps the depth renderbuffer between frames.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

class DebugFaceRotationFilter(
    val input: Image,
    val detectionResult: FaceDetectionResult,
    val rendererContext: DebugFaceRotationFilterRendererContext
) : Layer(input) {

    override val height: Int
        get() = input.height
    override val width: Int
        get() = input.width

    override fun toRenderer(): LayerRenderer<DebugFaceRotationFilter> =
        DebugFaceRotationFilterRenderer(this)
}

/*
 * Layer renderer for a DetectionResultImage with no shaders of its own: both shader getters throw,
 * and process builds a recipe that touches the descriptor's landmarks and segmentation only when
 * each is non-null.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

internal class FaceDetectionRenderer(override val descriptor: DetectionResultImage) : LayerRenderer<DetectionResultImage>() {
    override val vertexShader: String
        get() = error("FaceDetectionActivatingFilter doesn't use shader")

    override val fragmentShader: String
        get() = error("FaceDetectionActivatingFilter doesn't use shader")

    override fun process(): FilterRecipeDSL {
        return FilterRecipeDSL {
            descriptor.landmarks?.run { landmarks }
            descriptor.segmentation?.run { segmentation }
        }
    }
}

/*
 * Describes composing an OverlaySource onto dst at x, y, which default to dst's center, using a
 * blend mode. The layer is built from dst and the source's base image, and rendering is handed to
 * OverlayFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

/**
 * An overlay filter composes a base image and a source image.
 *
 * @see OverlaySource
 */
data class OverlayFilter(
        val dst: Image,
        val src: OverlaySource,
        val x: Float = dst.width * 0.5f,
        val y: Float = dst.height * 0.5f,
        val blendMode: BlendMode = BlendMode.NORMAL) : Layer(dst, src.base) {

    override fun toRenderer(): LayerRenderer<OverlayFilter> {
        return OverlayFilterRenderer(this)
    }

    enum class BlendMode {
        NONE, ALPHA, NORMAL, MULTIPLY, ADDITIVE, SCREEN
    }
}

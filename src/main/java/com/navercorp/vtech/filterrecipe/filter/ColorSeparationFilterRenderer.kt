/*
 * Supplies the colour-separation shader and, on each process call, copies the descriptor's width,
 * height, radius and angle into the same-named float uniforms that shader reads.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * @suppress
 */
internal class ColorSeparationFilterRenderer(
    override val descriptor: ColorSeparationFilter
) : OneInputFilterRenderer<ColorSeparationFilter>() {

    override val fragmentShader: String = ColorSeparationFilterShader.FRAGMENT_SHADER

    /**
     * Uniform keys must match the shader's uniform names exactly, or that uniform is never set.
     */
    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["width"] = Uniform1f(descriptor.width)
        uniformSettings["height"] = Uniform1f(descriptor.height)
        uniformSettings["radius"] = Uniform1f(descriptor.radius)
        uniformSettings["angle"] = Uniform1f(descriptor.angle)
    }
}

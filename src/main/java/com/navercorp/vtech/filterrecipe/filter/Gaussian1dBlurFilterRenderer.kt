/*
 * Renders one Gaussian1dBlurFilter pass. Both shaders are generated once at construction from
 * sigma, and each process call sets the per-sample step so that sampling moves along only one
 * axis.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class Gaussian1dBlurFilterRenderer(
    override val descriptor: Gaussian1dBlurFilter
) : OneInputFilterRenderer<Gaussian1dBlurFilter>() {

    /**
     * Derived from sigma alone, so both generated shaders agree on the number of taps.
     */
    private val blurRadius = calculateBlurRadius(sigma = descriptor.sigma)

    override val vertexShader: String = generateGaussianBlurVertexShader(blurRadius, descriptor.sigma)

    override val fragmentShader: String = generateGaussianBlurFragmentShader(blurRadius, descriptor.sigma)

    override fun onProcess() = FilterRecipeDSL {
        val image = descriptor.input
        // One texel in texture coordinates; with screenDPI at 1, an image 1080 wide gives
        // texelSize.x = 1/1080 ≈ 0.000926.
        val texelSize = calculateTexelSize(image.width, image.height)

        when (descriptor.direction) {
            Gaussian1dBlurFilter.Direction.HORIZONTAL -> {
                uniformSettings["texelWidthOffset"] = Uniform1f(texelSize.x)
                uniformSettings["texelHeightOffset"] = Uniform1f(0f)
            }
            Gaussian1dBlurFilter.Direction.VERTICAL -> {
                uniformSettings["texelWidthOffset"] = Uniform1f(0f)
                uniformSettings["texelHeightOffset"] = Uniform1f(texelSize.y)
            }
        }
    }
}

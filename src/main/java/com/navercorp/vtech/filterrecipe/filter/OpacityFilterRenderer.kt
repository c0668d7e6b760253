/*
 * Renders OpacityFilter by multiplying every sampled channel, alpha included, by the filter's
 * opacity. onProcess only sets that one uniform; the rest of the draw comes from
 * OneInputFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class OpacityFilterRenderer(override val descriptor: OpacityFilter) : OneInputFilterRenderer<OpacityFilter>() {

    override val fragmentShader: String
        get() = FRAGMENT_SHADER

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // Clamping keeps colors from being amplified: 1.5 becomes 1 and -0.2 becomes 0.
        uniformSettings["opacity"] = Uniform1f(descriptor.opacity.coerceIn(0f, 1f))
    }

    companion object {
        private const val FRAGMENT_SHADER = """
            precision mediump float;
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform float opacity;
            
            void main()
            {
                vec4 color = texture2D(inputImageTexture, textureCoordinate);
                gl_FragColor = color * opacity;
            }
        """
    }
}

/*
 * Draws a one-input filter that scales or replaces each pixel's alpha with the descriptor's alpha
 * value. It can also premultiply the color by the resulting alpha. onProcess only sets the three
 * uniforms the fragment shader reads.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i

internal class AlphaFilterRenderer(override val descriptor: AlphaFilter) :
    OneInputFilterRenderer<AlphaFilter>() {
    /**
     * The mix calls pick a branch without using if, because replace and premultiply hold 0 or 1.
     * For example, with alpha 0.5, replace 0 and a texel alpha of 0.8, a is 0.4. With premultiply
     * 1, rgb is then scaled by 0.4.
     */
    override val fragmentShader = """
    precision mediump float;
    varying highp vec2 textureCoordinate;
    uniform sampler2D inputImageTexture;
    uniform float alpha;
    uniform int replace;      // 0 - multiply, 1 - replace
    uniform int premultiply;  // 0 - non-premultiply, 1 - premultiply 
    
    void main()
    {
        vec4 color = texture2D(inputImageTexture, textureCoordinate);
        
        float a = alpha * mix(color.a, 1.0, float(replace));  // if (replace) 1.0 else color.a
        vec3 rgb = color.rgb * mix(1.0, a, float(premultiply));  // if (premultiply) a else 1.0
        
        gl_FragColor = vec4(rgb, a);
    }
"""
    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            // The alpha is clamped to the range 0 to 1 before it reaches the shader, so an alpha
            // of 1.3 is drawn as 1.0.
            uniformSettings.put("alpha", Uniform1f(value = descriptor.alpha.coerceIn(0F, 1F)))
            uniformSettings.put(
                "replace",
                Uniform1i(value = descriptor.replaceAlpha.toInt())
            )
            uniformSettings.put(
                "premultiply",
                Uniform1i(value = descriptor.premultiply.toInt())
            )
        }
    }
}

/*
 * Renders VfxZoomBlurFilter. For each fragment, the shader samples the input nine times along the
 * line through the fragment and blurCenter and blends the samples with fixed weights. onProcess
 * copies the descriptor's blurSize and centerPosition into uniforms named as the shader declares
 * them, so the two must stay in step.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f

internal class VfxZoomBlurFilterRenderer(
    override val descriptor: VfxZoomBlurFilter
): OneInputFilterRenderer<VfxZoomBlurFilter>() {
    /**
     * Fragments outside [0,1] become transparent black. The step is (blurCenter - coord) *
     * blurSize / 100, sampled at -4 to +4 steps with weights 0.18 + 2*(0.15+0.12+0.09+0.05) = 1.0,
     * so overall brightness is kept. For example, center (0.5,0.5), coord (0.1,0.5) and blurSize 1
     * give a step of (0.004,0) and samples from x=0.084 to 0.116. A blurSize of 0 samples one
     * pixel nine times, which returns the original color.
     */
    override val fragmentShader: String
        get() =
        """
        precision mediump float;
        
        uniform sampler2D inputImageTexture;
        varying vec2 textureCoordinate;
        
        uniform vec2 blurCenter;
        uniform float blurSize;
        
        void main() {
            if(textureCoordinate.x < 0.0 ||
                textureCoordinate.y < 0.0 ||
                textureCoordinate.x > 1.0 ||
                textureCoordinate.y > 1.0) {
                gl_FragColor = vec4(0, 0, 0, 0);
            } else {
                vec2 samplingOffset = 1.0/100.0 * (blurCenter - textureCoordinate) * blurSize;
                vec4 fragmentColor = texture2D(inputImageTexture, textureCoordinate) * 0.18;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate + samplingOffset) * 0.15;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate + (2.0 * samplingOffset)) *  0.12;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate + (3.0 * samplingOffset)) * 0.09;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate + (4.0 * samplingOffset)) * 0.05;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate - samplingOffset) * 0.15;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate - (2.0 * samplingOffset)) *  0.12;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate - (3.0 * samplingOffset)) * 0.09;
                fragmentColor += texture2D(inputImageTexture, textureCoordinate - (4.0 * samplingOffset)) * 0.05;
                gl_FragColor = fragmentColor;
            }
        }
    """

    /**
     * Keys must equal the uniform names in fragmentShader. The center is converted with toVec2
     * because Uniform2f takes a Vec2.
     */
    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            uniformSettings["blurSize"] = Uniform1f(descriptor.blurSize)
            uniformSettings["blurCenter"] = Uniform2f(descriptor.centerPosition.toVec2())
        }
    }
}

/*
 * Draws SaturationFilter by blending each pixel between its luminance grey and its own colour,
 * using the descriptor's converted factor as the blend weight.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

class SaturationFilterRenderer(override val descriptor: SaturationFilter): OneInputFilterRenderer<SaturationFilter>() {
    /**
     * Weight 0 gives pure grey, 1 the original colour and 2 twice the original distance from grey;
     * alpha is kept.
     */
    override val fragmentShader: String get() =
        """varying highp vec2 textureCoordinate;
  
 uniform sampler2D inputImageTexture;
 uniform lowp float saturation;
 
 // Values from "Graphics Shaders: Theory and Practice" by Bailey and Cunningham
 const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);
  
 void main()
 {
     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     lowp float luminance = dot(textureColor.rgb, luminanceWeighting);
     lowp vec3 greyScaleColor = vec3(luminance);
     gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);
 }
 """

    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            // Sends convertedSaturation, since the shader expects a mix weight rather than the raw
            // -100..100 value.
            uniformSettings["saturation"] = Uniform1f(descriptor.convertedSaturation)
        }
    }
}

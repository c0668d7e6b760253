/*
 * Draws the brightness filter: onProcess hands the descriptor's converted brightness to the
 * shader, which adds it to each texel's RGB, so with 0.1 a grey of 0.5 becomes 0.6.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class BrightnessFilterRenderer(override val descriptor: BrightnessFilter) :
    OneInputFilterRenderer<BrightnessFilter>() {

    /**
     * The brightness offset is added to RGB; alpha is untouched.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform lowp float brightness;
 
 void main()
 {
     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     
     gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);
 }
 """

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // The key must match the shader's brightness uniform name, or the value never reaches the
        // shader.
        uniformSettings.put("brightness", Uniform1f(descriptor.convertedBrightness))
    }
}

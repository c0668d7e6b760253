/*
 * Scales the input's RGB by 2 raised to the converted exposure and leaves alpha unchanged;
 * onProcess only supplies that value.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class ExposureFilterRenderer(override val descriptor: ExposureFilter) :
    OneInputFilterRenderer<ExposureFilter>() {

    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform highp float exposure;
 
 void main()
 {
     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     
     gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);
 }
 """

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // An exposure of 100 becomes 0.3, a factor of about 1.23; -100 becomes -0.5, about 0.71.
        uniformSettings.put("exposure", Uniform1f(descriptor.convertedExposure))
    }
}

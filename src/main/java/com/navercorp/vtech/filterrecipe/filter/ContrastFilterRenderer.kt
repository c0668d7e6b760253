/*
 * Stretches or squeezes each colour channel around mid-grey by the filter's converted contrast
 * factor, leaving alpha untouched.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * @suppress
 */
internal class ContrastFilterRenderer(
    override val descriptor: ContrastFilter
) : OneInputFilterRenderer<ContrastFilter>() {

    /**
     * Each channel becomes (c - 0.5) * contrast + 0.5; for example, c 0.8 with factor 1.4 gives
     * 0.92, and factor 1.0 returns c unchanged.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
  
 uniform sampler2D inputImageTexture;
 uniform lowp float contrast;
 
 void main()
 {
  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
  
  gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);
 }
 """

    /**
     * Sends the converted factor, not the user's -100..100 value.
     */
    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["contrast"] = Uniform1f(descriptor.convertedContrast)
    }
}

/*
 * Renders SampleFilter with a fragment shader that raises RGB to the power gamma, taking gamma
 * from the descriptor in onProcess.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

internal class SampleFilterRenderer(override val descriptor: SampleFilter): OneInputFilterRenderer<SampleFilter>() {
    override val fragmentShader: String get() =
        """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform lowp float gamma;
 
 void main()
 {
     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     
     gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);
 }
 """

    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            // The key must match the shader's uniform name; with gamma 0.5, a channel of 0.25
            // becomes 0.5 while alpha is untouched.
            uniformSettings["gamma"] = Uniform1f(descriptor.gamma)
        }
    }
}

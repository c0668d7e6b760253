/*
 * Renders the luminance filter: each texel's RGB becomes its dot product with W, copied into all
 * three channels; white gives 0.2125 + 0.7154 + 0.0721 = 1.0.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * Sets no uniforms beyond the input texture.
 */
internal class LuminanceFilterRenderer(override val descriptor: LuminanceFilter) :
    OneInputFilterRenderer<LuminanceFilter>() {

    /**
     * Grey by Rec. 709 luminance weights; alpha is untouched.
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);
 
 void main()
 {
     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     float luminance = dot(textureColor.rgb, W);
     
     gl_FragColor = vec4(vec3(luminance), textureColor.a);
 }
 """
}

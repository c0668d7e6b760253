package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * 두 이미지와 알파 혼합을 적용하는 필터.
 *
 * @param input1 기준이 되는 [Image].
 * @param input2 혼합할 [Image].
 * @param mix [input2]의 혼합 비율.
 */
class AlphaBlendFilter(
    input1: Image,
    input2: Image,
    val mix: Float = 0.5f
) : TwoInputFilter(input1, input2) {
    override fun toRenderer(): TwoInputFilterRenderer<AlphaBlendFilter> {
        return AlphaBlendFilterRenderer(this)
    }
}

/**
 * 두 이미지와 알파 혼합을 사용하는 유틸리티 함수.
 *
 * @param other 혼합할 이미지.
 * @param mix [other]의 혼합 비율.
 */
fun Image.alphaBlend(other: Image, mix: Float = 0.5f): Image {
    return AlphaBlendFilter(this, other, mix)
}

/**
 * Output alpha always comes from input1. Input2 is weighted by its own alpha times mix, so
 * transparent areas of input2 leave input1 unchanged. For example, mix 0.5 with input2 alpha 0.4
 * gives a 0.2 weight.
 */
private class AlphaBlendFilterRenderer(override val descriptor: AlphaBlendFilter) :
    TwoInputFilterRenderer<AlphaBlendFilter>(
) {
    override val fragmentShader: String = """varying highp vec2 textureCoordinate;
 varying highp vec2 textureCoordinate2;
 
 uniform sampler2D inputImageTexture;
 uniform sampler2D inputImageTexture2;
 
 uniform lowp float mixturePercent;
 
 void main()
 {
  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
  lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);
  
  gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);
 }
 """

    override fun onProcess() = FilterRecipeDSL {
        // The key must match the mixturePercent uniform name in the shader.
        uniformSettings["mixturePercent"] = Uniform1f(descriptor.mix)
    }
}

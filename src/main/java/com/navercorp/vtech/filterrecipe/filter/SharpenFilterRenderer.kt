/*
 * Renders the sharpen filter: onProcess sets the texel size from the descriptor's width and height
 * and scales sharpness, and the shader subtracts the four direct neighbours from an amplified
 * centre, so a flat area keeps its colour (c(1 + 4s) - 4cs = c) while edges gain contrast.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f

/**
 * Texels at the border sample outside the texture, so what they read depends on the texture's wrap
 * mode.
 */
internal class SharpenFilterRenderer(override val descriptor: SharpenFilter) :
    OneInputFilterRenderer<SharpenFilter>() {

    /**
     * Unsharp 4-neighbour kernel: the centre is weighted 1 + 4s and each neighbour -s, s = sharpness / 25 (0..4).
     */
    override val fragmentShader: String
        get() = """varying highp vec2 textureCoordinate;
 
 uniform sampler2D inputImageTexture;
 uniform highp float texelWidth;
 uniform highp float texelHeight;
 uniform highp float sharpness;
 
 void main()
 {
     highp vec2 dx = vec2(texelWidth, 0.0);
     highp vec2 dy = vec2(0.0, texelHeight);
     lowp vec4 center = texture2D(inputImageTexture, textureCoordinate);
     lowp vec3 around = texture2D(inputImageTexture, textureCoordinate - dx).rgb
         + texture2D(inputImageTexture, textureCoordinate + dx).rgb
         + texture2D(inputImageTexture, textureCoordinate - dy).rgb
         + texture2D(inputImageTexture, textureCoordinate + dy).rgb;
     
     gl_FragColor = vec4(center.rgb * (1.0 + 4.0 * sharpness) - around * sharpness, center.a);
 }
 """

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // One texel in each direction, so the kernel reads the direct neighbours.
        uniformSettings.put("texelWidth", Uniform1f(1.0f / descriptor.width.toFloat()))
        // With a height of 720 this is about 0.00139, one row in texture coordinates.
        uniformSettings.put("texelHeight", Uniform1f(1.0f / descriptor.height.toFloat()))
        // Sharpness 25 gives s = 1: centre weight 5, each neighbour -1; sharpness 0 leaves the
        // image unchanged.
        uniformSettings.put("sharpness", Uniform1f(descriptor.sharpness / 25f))
    }
}

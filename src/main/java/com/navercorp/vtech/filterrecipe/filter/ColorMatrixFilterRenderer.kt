/*
 * Renders any ColorMatrixFilter with one fixed shader. The shader multiplies each pixel by the
 * matrix, then mixes the result with the original color.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4fv

abstract class ColorMatrixFilterRenderer<T : ColorMatrixFilter>(descriptor: T) : OneInputFilterRenderer<T>() {

    override val descriptor: T = descriptor

    /**
     * In GLSL, textureColor * colorMatrix multiplies the color as a row vector. With intensity
     * 0.25, the output is 25% of the matrix result plus 75% of the original color.
     */
    override val fragmentShader = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform lowp mat4 colorMatrix;\n" +
            " uniform lowp float intensity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 outputColor = textureColor * colorMatrix;\n" +
            "     \n" +
            "     gl_FragColor = (intensity * outputColor) + ((1.0 - intensity) * textureColor);\n" +
            " }\n" +
            " "

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        uniformSettings.put("intensity", Uniform1f(descriptor.intensity))
        // The shader reads this array as a single mat4, so it is expected to hold 16 values.
        uniformSettings.put("colorMatrix", UniformMatrix4fv(descriptor.colorMatrix))
    }
}

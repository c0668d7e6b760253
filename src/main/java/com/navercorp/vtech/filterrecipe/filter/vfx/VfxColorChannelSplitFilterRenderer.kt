/*
 * Renders the channel split. The vertex stage passes positions and texture coordinates through
 * unchanged. The fragment stage samples the input twice at pixel offsets, multiplies each sample
 * by its tint and adds them. onProcess copies the filter's fields, plus the renderer's own size,
 * into the uniforms that the fragment program declares.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f

internal class VfxColorChannelSplitFilterRenderer(override val descriptor: VfxColorChannelSplitFilter) :
    OneInputFilterRenderer<VfxColorChannelSplitFilter>() {
    override val vertexShader: String
        get() {
            // Positions are used as given, so the quad must already be in clip space.
            return "" +
                "attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                " varying vec2 textureCoordinate;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                " }\n " +
                ""
        }
    override val fragmentShader: String
        get() {
            // With tx0 = (20, 0) and imgSize = (1000, 500), loc0 = textureCoordinate + (0.02, 0).
            // Output alpha comes only from the channel 0 sample.
            return "\n" +
                "        precision mediump float;\n" +
                "        \n" +
                "        uniform sampler2D inputImageTexture;\n" +
                "        varying vec2 textureCoordinate;\n" +
                "        \n" +
                "        uniform vec2 tx0;\n" +
                "        uniform vec2 tx1;\n" +
                "        uniform vec3 color0;\n" +
                "        uniform vec3 color1;\n" +
                "        uniform vec2 imgSize;\n" +
                "        \n" +
                "        void main() {\n" +
                "            vec2 loc0 = tx0 / imgSize + textureCoordinate;\n" +
                "            vec2 loc1 = tx1 / imgSize + textureCoordinate;\n" +
                "        \n" +
                "            vec4 color0Tex = texture2D(inputImageTexture, loc0);\n" +
                "            vec4 color1Tex = texture2D(inputImageTexture, loc1);\n" +
                "        \n" +
                "            vec3 res = color0Tex.rgb * color0 + color1Tex.rgb * color1;\n" +
                "        \n" +
                "            gl_FragColor = vec4(res, color0Tex.a);\n" +
                "        }\n" +
                "    "
        }

    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL {
            uniformSettings.apply {
                // Keys must match the uniform names declared in fragmentShader, or the values
                // never reach the program.
                put("tx0", Uniform2f(descriptor.channel0Transform))
                put("tx1", Uniform2f(descriptor.channel1Transform))
                put("color0", Uniform3f(descriptor.channel0Color.toVec3()))
                put("color1", Uniform3f(descriptor.channel1Color.toVec3()))
                // Qualified to read the renderer's width and height rather than any member of the
                // same name in the DSL block; the shader divides offsets by these values, so they
                // must be nonzero.
                put(
                    "imgSize",
                    Uniform2f(
                        this@VfxColorChannelSplitFilterRenderer.width,
                        this@VfxColorChannelSplitFilterRenderer.height
                    )
                )
            }
        }
    }
}

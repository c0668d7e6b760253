/*
 * Draws an overlay image onto the current layer as a textured quad. Source, position and blend
 * mode come from the OverlayFilter descriptor. The vertex shader places a unit square with one
 * matrix, and the fragment shader copies texture colors unchanged. process() fills the uniform,
 * attribute, sampler and render settings, then issues one drawArrays with the program requested
 * for this renderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import glm_.mat4x4.Mat4

import app.math.MatrixFactory

internal class OverlayFilterRenderer(
    override val descriptor: OverlayFilter) : LayerRenderer<OverlayFilter>() {
    private val blendMode: OverlayFilter.BlendMode
        get() = descriptor.blendMode

    public override val fragmentShader: String
        get() {
            if (blendMode.isCustom) TODO("custom blending")
            return "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "
        }

    public override val vertexShader: String
        get() {
            if (blendMode.isCustom) TODO("custom blending")
            return "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n "
        }

    override fun process(): FilterRecipeDSL {
        return FilterRecipeDSL {
            val src = descriptor.src
            val texture = requestTexture(src.base)
            val x = descriptor.x
            // Flips y, because the descriptor counts from the top and the orthographic projection
            // counts from the bottom. For example, height 1000 and y 200 give 800.
            val y = height - descriptor.y

            /**
             * Local ----- (translateAndRotate) ---> Global ----- (T\*R\*S) ----> GL
             */
            val localToGL =
                MatrixFactory.ortho(0f, width.toFloat(), 0f, height.toFloat(),
                    -1f, 1f).times(Mat4().translate(x, y, 0f).times(src.matrix)
                    .scale(src.width.toFloat(), src.height.toFloat(), 1f))

            if (blendMode.isCustom) TODO("custom blending")

            // localToGL first scales the unit square to the source's pixel size. It then applies
            // the source's own transforms about the origin, moves the result to (x, y) and
            // projects it to clip space. With identity transforms, a 100×50 source, x 300 and
            // flipped y 800, corner (0.5, 0.5) becomes (50, 25), then (350, 825).
            uniformSettings.let {
                it["mvpMatrix"] = UniformMatrix4f(localToGL)
                it["texMatrix"] = UniformMatrix4f(Mat4.identity())
            }

            attributeSettings.let {
                it["position"] = VertexAttribute(buffer = unitRectPositionBuffer)
                it["inputTextureCoordinate"] = VertexAttribute(
                    buffer = defaultTextureCoordinateBuffer)
            }

            samplerSettings["inputImageTexture"] = Sampler(0, texture = texture.id)

            // NONE maps to EmptyBlend, while ALPHA, MULTIPLY and ADDITIVE map to explicit GL blend
            // factors.
            renderSettings.blend = blend(descriptor.blendMode)

            drawArrays(requestProgram(this@OverlayFilterRenderer), samplerSettings, uniformSettings,
                attributeSettings, renderSettings)
        }
    }
}

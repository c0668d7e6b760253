/*
 * Applies a colour lookup table (LUT) to the input, with a different table for each cell of a grid
 * laid over the output, all tables taken from one atlas image. process first creates a small
 * index-map texture in the shared renderer context, with one texel per grid cell. It re-creates
 * that texture whenever the grid, turned to match the output's orientation, changes size. It then
 * binds the input, the atlas and the index map to samplers 0, 1 and 2 and draws one full-screen
 * pass with the fragment shader. Once the context is released, the input is copied through
 * unchanged.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_NEAREST
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.util.Size
import glm_.vec2.Vec2
import java.nio.ByteBuffer

internal class VfxMultiLutFilterRenderer(
    override val descriptor: VfxMultiLutFilter
) : FilterRenderer<VfxMultiLutFilter>() {
    companion object {
        /**
         * One tile in the atlas is 256x16: a row of 16 slices of 16x16, one slice per blue level,
         * matching COLOR_DEPTH.
         */
        private val SINGLE_LUT_IMAGE_SIZE = Vec2(256.0f, 16.0f)
        private const val COLOR_DEPTH = 16.0f
    }

    val context: VfxMultiLutFilterRendererContext
        get() = descriptor.rendererContext

    override val vertexShader: String =
        "attribute vec4 position;\n" +
        " attribute vec4 inputTextureCoordinate;\n" +
        " attribute vec4 inputTextureCoordinate2;\n" +
        " \n" +
        " varying vec2 textureCoordinate;\n" +
        " varying vec2 textureCoordinate2;\n" +
        " \n" +
        " void main()\n" +
        " {\n" +
        "     gl_Position = position;\n" +
        "     textureCoordinate = inputTextureCoordinate.xy;\n" +
        "     textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
        " }\n" +
        " "

    override val fragmentShader: String =
        VfxMultiLutFilterShader.FRAGMENT

    /**
     * Nearest filtering makes each output pixel read exactly one cell's byte, with no blend of
     * neighbouring cell numbers. Clamping keeps edge coordinates inside the grid.
     */
    fun createLutIndexMapTexture(width: Int, height: Int): Texture {
        return Texture.create(
            width,
            height,
            true,
            minFilter = GL_NEAREST,
            magFilter = GL_NEAREST,
            wrapS = GL_CLAMP_TO_EDGE,
            wrapT = GL_CLAMP_TO_EDGE,
            )
    }

    /**
     * Builds row-major RGBA bytes, one texel per cell, with all four channels set to the cell
     * number plus one. For example, a 2x2 grid gives 16 bytes: 1,1,1,1, 2,2,2,2, 3,3,3,3, 4,4,4,4.
     * toByte keeps only the low 8 bits, so cell 255 gets 0 and later cells repeat the sequence.
     */
    fun orderingIndex(splitWidth: Int, splitHeight: Int): ByteBuffer {
        val count = splitWidth * splitHeight
        val array = ByteArray(count * 4)
        for (i in 0 until count) {
            val d = (i + 1).toByte()
            val index = i * 4
            array[index] = d
            array[index + 1] = d
            array[index + 2] = d
            array[index + 3] = d
        }
        return ByteBuffer.wrap(array)
    }

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        // Builds the map from splitSize as given, before any orientation swap. If that swap
        // changes the size, the check further down rebuilds the map in the same call.
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) {
            val splitSize = descriptor.splitSize

            this.lutIndexMapBuffer = orderingIndex(
                splitSize.width,
                splitSize.height
            )

            this.lutIndexMapTexture = createLutIndexMapTexture(
                splitSize.width,
                splitSize.height)

            this.lutIndexMapTexture.updateTextureSubImage(
                0,
                0,
                splitSize.width,
                splitSize.height,
                this.lutIndexMapBuffer)
        } }

        // After release the index texture has been destroyed, so the input is passed through
        // instead of drawn.
        if (context.isReleased) {
            copyFrom(requestTexture(descriptor.input))
            return@FilterRecipeDSL
        }

        uniformSettings.put("multiLutImageSize", Uniform2f(
            descriptor.lutImage.width,
            descriptor.lutImage.height
        ))

        uniformSettings.put("singleLutImageSize", Uniform2f(
            SINGLE_LUT_IMAGE_SIZE))

        uniformSettings.put("colorDepth", Uniform1f(
            COLOR_DEPTH))

        // Match the split grid orientation to the output orientation
        var splitSize = descriptor.splitSize
        // The xor is true when exactly one of grid and output is portrait. Example: a 3x2 grid and
        // a 1080x1920 output give false xor true, so the grid becomes 2x3. A square grid never
        // counts as portrait, so it is compared as landscape.
        if ((splitSize.width < splitSize.height).xor(descriptor.width < descriptor.height)) {
            splitSize = Size(splitSize.height, splitSize.width)
        }

        // Rebuilds only on a size change. The old texture is destroyed before it is replaced, so
        // its GL resource is freed.
        if (context.lutIndexMapTexture.size != splitSize) {
            context.lutIndexMapBuffer = orderingIndex(
                splitSize.width,
                splitSize.height
            )

            context.lutIndexMapTexture.destroy()
            context.lutIndexMapTexture = createLutIndexMapTexture(
                splitSize.width,
                splitSize.height)

            context.lutIndexMapTexture.updateTextureSubImage(
                0,
                0,
                splitSize.width,
                splitSize.height,
                context.lutIndexMapBuffer)
        }

        // The same texture coordinates sample both the input and the index map, so the grid
        // stretches over the whole output.
        attributeSettings.put("position", VertexAttribute(
            buffer = defaultPositionBuffer
        ))
        attributeSettings.put("inputTextureCoordinate", VertexAttribute(
            buffer = defaultTextureCoordinateBuffer
        ))

        val texture = requestTexture(descriptor.input)
        val lut = requestTexture(descriptor.lutImage)

        // The sampler indices must match the shader's order: the input image, then the LUT atlas,
        // then the index map.
        samplerSettings.put("inputImageTexture", Sampler(
            index = 0,
            texture = texture.id
        ))
        samplerSettings.put("inputImageTexture2", Sampler(
            index = 1,
            texture = lut.id
        ))
        samplerSettings.put("inputImageTexture3", Sampler(
            index = 2,
            texture = context.lutIndexMapTexture.id
        ))
        drawArrays(
            program = requestProgram(this@VfxMultiLutFilterRenderer),
            samplerSettings = samplerSettings,
            uniformSettings = uniformSettings,
            attributeSettings = attributeSettings,
            renderSettings = renderSettings
        )
    }
}

/*
 * Draws an external YUV texture through an ES3 shader pair that converts to RGB. The conversion
 * matrix is chosen by color range, and the transfer function constant is passed to the shader. The
 * constructor loads the shader and looks up its attributes and uniforms once. Each draw binds the
 * shader, sets the MVP matrix, position buffer, texture matrix, coordinate buffer, sampler, color
 * matrix and transfer constant, draws a triangle strip, and unbinds. matchesColorInfo lets a
 * caller keep an instance when new color info would give the same shader inputs. release frees the
 * shader.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.opengl.GLES20

import com.navercorp.vtech.media.video.ColorInfo
import com.navercorp.vtech.media.video.ColorRange
import com.navercorp.vtech.opengl.GLUtils
import com.navercorp.vtech.vodsdk.gles.Texture2dProgram
import com.navercorp.vtech.vodsdk.renderengine.Effect
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Matrix3
import com.navercorp.vtech.vodsdk.renderengine.Texture

import java.nio.FloatBuffer

class HdrExternalTexture2dProgram(colorInfo: ColorInfo) : Texture2dProgram {
    private val colorRange = colorInfo.colorRange
    private val shader = Effect.createFromFile(
        "shaders/hdr_external_yuv_texture_es3.vert",
        "shaders/hdr_external_yuv_texture_es3.frag",
        true
    )
    private val positionAttribute = shader.findVertexAttribute("aFramePosition")
    private val texturePositionAttribute = shader.findVertexAttribute("aTexturePosition")
    private val mvpMatrixUniform = shader.findUniform("uMvpMatrix")
    private val textureMatrixUniform = shader.findUniform("uTextureMatrix")
    private val textureSamplerUniform = shader.findUniform("uTexSampler")
    private val yuvToRgbUniform = shader.findUniform("uYuvToRgbColorTransform")
    private val inputColorTransferUniform = shader.findUniform("uInputColorTransfer")
    /**
     * Only Full and Limited ranges are accepted; any other range makes construction throw
     * IllegalArgumentException, so an unusable instance is never created.
     */
    private val colorMatrix = when (colorInfo.colorRange) {
        ColorRange.Full -> fullRangeMatrix
        ColorRange.Limited -> limitedRangeMatrix
        else -> throw IllegalArgumentException("Unsupported color range: ${colorInfo.colorRange.name}")
    }
    private val colorTransferConstant = colorInfo.colorTransfer.platformConstant

    /**
     * Only range and transfer constant are compared, since those are the only ColorInfo values
     * that reach the shader; other ColorInfo fields may differ and still match.
     */
    fun matchesColorInfo(colorInfo: ColorInfo): Boolean {
        return colorInfo.colorRange == colorRange &&
                colorInfo.colorTransfer.platformConstant == colorTransferConstant
    }

    override fun draw(
        mvpMatrix: Matrix,
        vertexBuffer: FloatBuffer,
        firstVertex: Int,
        vertexCount: Int,
        coordsPerVertex: Int,
        vertexStride: Int,
        texMatrix: Matrix,
        texBuffer: FloatBuffer,
        texture: Texture,
        texStride: Int
    ) {
        GLUtils.checkGlError("HdrExternalTexture2dProgram.draw()")

        // The shader must be bound before uniforms and buffers are set, so that the values land on
        // this program.
        shader.bind()
        shader.setValue(mvpMatrixUniform, mvpMatrix)
        shader.setBuffer(
            positionAttribute,
            Effect.VertexAttribute.Size.valueOf(coordsPerVertex),
            Effect.VertexAttribute.BufferType.FLOAT,
            false,
            vertexStride,
            vertexBuffer
        )
        shader.setValue(textureMatrixUniform, texMatrix)
        // Texture coordinates are always two floats (XY) per vertex, read with texStride, unlike
        // positions, whose size follows coordsPerVertex.
        shader.setBuffer(
            texturePositionAttribute,
            Effect.VertexAttribute.Size.XY,
            Effect.VertexAttribute.BufferType.FLOAT,
            false,
            texStride,
            texBuffer
        )
        shader.setValue(textureSamplerUniform, Texture.Sampler.create(texture))
        shader.setValue(yuvToRgbUniform, colorMatrix)
        shader.setValue(inputColorTransferUniform, colorTransferConstant)
        // firstVertex and vertexCount select vertices from the bound buffers; for example, four
        // vertices starting at 0 form the two triangles of a quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount)
        // The shader is unbound after drawing so later GL calls do not run with this program's
        // state.
        shader.unbind()
    }

    override fun release() {
        shader.release()
    }

    /**
     * Both matrices are created once in the companion and shared by every instance; colorMatrix
     * picks one of them by range.
     */
    companion object {
        private val fullRangeMatrix = Matrix3(
            floatArrayOf(
                // Full range YUV to RGB color transform matrix
                +1.0000f, +1.0000f, +1.0000f,
                +0.0000f, -0.1646f, +1.8814f,
                +1.4746f, -0.5714f, +0.0000f
            )
        )

        private val limitedRangeMatrix = Matrix3(
            floatArrayOf(
                // Limited range YUV to RGB color transform matrix
                +1.1689f, +1.1689f, +1.1689f,
                +0.0000f, -0.1881f, +2.1502f,
                +1.6853f, -0.6530f, +0.0000f
            )
        )
    }
}

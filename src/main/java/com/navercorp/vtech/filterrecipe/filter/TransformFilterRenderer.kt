/*
 * Draws the input image as a pixel-sized quad that is scaled, rotated and moved by the descriptor,
 * then projected orthographically onto the output. Each onProcess call rewrites the shared
 * positionBuffer, builds the combined matrix, and registers the uniforms, attributes and sampler
 * the base renderer draws with. Texture coordinates pass through unchanged because texMatrix is
 * identity.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.size
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import com.navercorp.vtech.filterrecipe.util.toRadians

import glm_.mat4x4.Mat4

import app.math.MatrixFactory

class TransformFilterRenderer(override val descriptor: TransformFilter) : OneInputFilterRenderer<TransformFilter>() {
    override val vertexShader = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 uniform mat4 mvpMatrix;
 uniform mat4 texMatrix;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = mvpMatrix * position;
     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;
 }
 """

    /**
     * The unit-square corners here are overwritten with pixel coordinates on every onProcess, so
     * the buffer is created writable; it holds four vertices of two floats.
     */
    private val positionBuffer = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    ).toFloatBuffer(readOnly = false)

    override fun onProcess() = FilterRecipeDSL {
        val inputSize = descriptor.input.size

        // Each glm-style call multiplies on the right, so vertices are scaled first, rotated about
        // the quad centre, moved to the output centre, then offset by translate as a fraction of
        // input size. Y is negated because the projection puts y=0 at the bottom: a translate.y of
        // 0.1 on a 300-high input moves it 30 px down.
        val resultMatrix = Mat4()
            .translate(
                    descriptor.translate.x * inputSize.width,
                    -descriptor.translate.y * inputSize.height,
                    0.0f)
                .translate(width / 2f, height / 2f, 0f)
                .rotate(toRadians(descriptor.rotateInDegree), 0f, 0f, 1f)
                .scale(descriptor.scale.x, descriptor.scale.y, 1.0f)

        val projection = MatrixFactory.instance.ortho(
                0.0f,
                this@TransformFilterRenderer.width,
                0.0f,
                this@TransformFilterRenderer.height,
                -1.0f,
                1.0f) * resultMatrix

        // Corners are centred on the origin so rotation and scale pivot on the image centre; a
        // 100×60 input gives (-50,-30) to (50,30).
        positionBuffer.put(-inputSize.width / 2f).put(-inputSize.height / 2f)
        positionBuffer.put(inputSize.width / 2f).put(-inputSize.height / 2f)
        positionBuffer.put(-inputSize.width / 2f).put(inputSize.height / 2f)
        positionBuffer.put(inputSize.width / 2f).put(inputSize.height / 2f)

        // Flipping makes the eight floats readable and rewinds the buffer, so the next call
        // overwrites the same slots.
        positionBuffer.flip()

        uniformSettings["mvpMatrix"] = UniformMatrix4f(projection)
        uniformSettings["texMatrix"] = UniformMatrix4f(Mat4.identity())

        attributeSettings["position"] = VertexAttribute(
                buffer = positionBuffer
        )
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(
                buffer = defaultTextureCoordinateBuffer
        )

        val texture = requestTexture(descriptor.input)
        samplerSettings["inputImageTexture"] = Sampler(0, texture = texture.id)
    }
}

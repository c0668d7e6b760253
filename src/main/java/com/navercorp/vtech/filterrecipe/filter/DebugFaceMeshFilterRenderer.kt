/*
 * Draws each detected face's mesh as white wireframe lines over the layer. process builds a
 * pixel-space orthographic projection, empties the shared sampler, uniform, attribute and render
 * settings, and sets the uniforms once. Then, for each landmark, it rebinds only the position
 * attribute to that mesh's vertices and issues an indexed GL_LINES draw. The companion shaders
 * reach the program through the vertexShader and fragmentShader overrides.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20
import app.math.MatrixFactory
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawElements
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform4f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.facedetection.IndexBufferType

internal class DebugFaceMeshFilterRenderer(
    override val descriptor: DebugFaceMeshFilter
) : LayerRenderer<DebugFaceMeshFilter>() {

    companion object {
        /** uniform lowp vec4 lineColor */
        private const val FRAGMENT_SHADER = """
            uniform lowp vec4 lineColor;
            
            void main() {
                gl_FragColor = lineColor;
            }
        """
        /** attribute vec4 position, uniform float pointSize, uniform mat4 mvpMatrix */
        private const val VERTEX_SHADER = """
            attribute vec4 position;
            uniform float pointSize;
            uniform mat4 mvpMatrix;
            
            void main() {
                gl_Position = mvpMatrix * position;
                gl_PointSize = pointSize;
            }
        """
    }

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        val detectedLandmarks = with(descriptor.detectionResult) { landmarks }
        // Maps pixels to clip space, with x from 0..width and y from 0..height each going to
        // -1..1. With a width of 1280, a vertex at x=640 lands at clip x 0.
        val mvpMatrix = MatrixFactory.ortho(
            0f,
            this@DebugFaceMeshFilterRenderer.width.toFloat(),
            0f,
            this@DebugFaceMeshFilterRenderer.height.toFloat(),
            -1f,
            1f
        )

        // Emptied first so that no entry left from earlier use gets into these draws.
        samplerSettings.clear()
        uniformSettings.clear()
        attributeSettings.clear()
        renderSettings.clear()

        val programForRenderPoint = requestProgram(this@DebugFaceMeshFilterRenderer)

        uniformSettings["mvpMatrix"] = UniformMatrix4f(mvpMatrix)
        uniformSettings["pointSize"] = Uniform1f(20f)
        uniformSettings["lineColor"] = Uniform4f(1f, 1f, 1f, 1f)

        // With no landmarks nothing is drawn. The uniforms are the same for every face, and only
        // the position buffer changes.
        detectedLandmarks.forEach { landmark ->
            val faceMesh = landmark.faceMesh
            attributeSettings["position"] = VertexAttribute(
                buffer = faceMesh.vertices
            )

            val indices = faceMesh.indices
            // GL_LINES pairs consecutive indices into segments. count is taken from the index
            // buffer's remaining elements, so the buffer's position must sit at its first index.
            drawElements(
                programForRenderPoint,
                samplerSettings,
                uniformSettings,
                attributeSettings,
                mode = GLES20.GL_LINES,
                count = indices.remaining(),
                type = when (faceMesh.indexBufferType) {
                    // This when has no else branch, so a new IndexBufferType value will not
                    // compile until it is mapped to a GL index type.
                    IndexBufferType.Short -> GLES20.GL_UNSIGNED_SHORT
                    IndexBufferType.Int -> GLES20.GL_UNSIGNED_INT
                },
                indices = indices
            )
        }
    }

    override val vertexShader: String
        get() = VERTEX_SHADER
    override val fragmentShader: String
        get() = FRAGMENT_SHADER
}

/*
 * Draws the face mesh of each detected face as textured triangles onto a layer. It samples the
 * source image through the mesh texture coordinates and scales the result by an opacity. process()
 * builds one FilterRecipeDSL block: it sets the projection, texture matrix, opacity and blend
 * once, then issues one indexed draw for every face that passes the trigger test, binding that
 * face's vertex and texcoord buffers first. The companion shaders receive these uniforms and
 * attributes by name, so the keys used in process() must match the names in the shader source.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20.GL_TRIANGLES
import android.opengl.GLES20.GL_UNSIGNED_INT
import android.opengl.GLES20.GL_UNSIGNED_SHORT
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawElements
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.facedetection.IndexBufferType
import glm_.mat4x4.Mat4
import glm_.glm

internal class FaceSkinFilterRenderer(override val descriptor: FaceSkinFilter) :
    LayerRenderer<FaceSkinFilter>() {
    /**
     * Read through descriptor on each access, so opacity, blend type and trigger type come from
     * the descriptor's context at the time process() runs.
     */
    private val context: FaceSkinFilterContext
        get() = descriptor.context

    override val vertexShader: String
        get() = VERTEX_SHADER

    override val fragmentShader: String
        get() = FRAGMENT_SHADER

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        val landmarks = with(descriptor.detectionResult) { landmarks }

        // orthographic projection covering the layer's bounds
        val mvp = glm.ortho(
            0f, this@FaceSkinFilterRenderer.width.toFloat(),
            0f, this@FaceSkinFilterRenderer.height.toFloat(),
            -1f, 1f
        )

        val program = this.requestProgram(this@FaceSkinFilterRenderer)
        val texture = this.requestTexture(descriptor.src)

        uniformSettings["uMVPMatrix"] = UniformMatrix4f(mvp)
        // Identity, so mesh texcoords reach the fragment shader unchanged.
        uniformSettings["uTexMatrix"] = UniformMatrix4f(Mat4.identity())

        uniformSettings["uOpacity"] = Uniform1f(context.opacity)
        renderSettings.blend = this.blendTypeToBlend(context.blendType)


        // ALWAYS and FACE_DETECT keep every face, MOUTH_OPEN and MOUTH_CLOSE keep faces by their
        // mouthOpen flag, and any other trigger type draws nothing.
        val filteredLandmarks = landmarks.filter { ln ->
            when (context.triggerType) {
                StickerInfo.ItemInfo.TriggerType.ALWAYS -> true
                StickerInfo.ItemInfo.TriggerType.FACE_DETECT -> true
                StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN -> ln.mouthOpen
                StickerInfo.ItemInfo.TriggerType.MOUTH_CLOSE -> !ln.mouthOpen
                else -> false
            }
        }

        for (landmark in filteredLandmarks) {
            val vertices = landmark.faceMesh.vertices
            val texcoords = landmark.faceMesh.texcoords
            val indices = landmark.faceMesh.indices

            val indexType = when (landmark.faceMesh.indexBufferType) {
                IndexBufferType.Short -> GL_UNSIGNED_SHORT
                IndexBufferType.Int -> GL_UNSIGNED_INT
            }

            // The settings maps are shared across loop iterations; each face overwrites the
            // previous face's buffers and sampler before its own draw.
            attributeSettings["aPosition"] = VertexAttribute(buffer = vertices)
            attributeSettings["aTextureCoord"] = VertexAttribute(buffer = texcoords)

            val sampler0 = Sampler(0, texture = texture.id)

            samplerSettings["sTexture"] = sampler0

            // The count is the number of indices remaining from the buffer's current position, and
            // indexType must match the buffer's element width or the indices are misread.
            this.drawElements(
                program,
                samplerSettings,
                uniformSettings,
                attributeSettings,
                renderSettings,
                GL_TRIANGLES,
                indices.remaining(),
                indexType,
                indices
            )
        }
    }

    companion object {
        private const val VERTEX_SHADER = """
            uniform mat4 uMVPMatrix;
            uniform mat4 uTexMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uMVPMatrix * aPosition;
                vTextureCoord = (uTexMatrix * aTextureCoord).xy;
            }
        """

        /**
         * Multiplies all four channels, alpha included, by uOpacity.
         */
        private const val FRAGMENT_SHADER = """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D sTexture;
            uniform float uOpacity;
            void main() {
                gl_FragColor = texture2D(sTexture, vTextureCoord) * uOpacity;
            }
        """
    }
}

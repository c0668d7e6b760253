/*
 * Draws three colored axes at each detected face's nose, rotated by the face's pitch, yaw and
 * roll. process first has the shared context create a layer-sized depth renderbuffer, then stops
 * if the context is released. Otherwise it attaches that renderbuffer to the bound framebuffer and
 * clears depth. It then binds one interleaved buffer of axis endpoints and colors, and for each
 * landmark builds a matrix and draws six vertices as lines. Finally it restores the line width and
 * detaches the depth buffer.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Log
import app.math.MatrixFactory
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.filterrecipe.facedetection.getWidth
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import com.navercorp.vtech.filterrecipe.util.toRadians
import com.navercorp.vtech.gl.GL
import glm_.mat4x4.Mat4
import glm_.vec3.Vec3
import java.nio.FloatBuffer
import kotlin.math.cos

internal class DebugFaceRotationFilterRenderer(
    override val descriptor: DebugFaceRotationFilter
) : LayerRenderer<DebugFaceRotationFilter>() {
    companion object {
        /**
         * attribute vec4 position, uniform float pointSize, uniform mat4 mvpMatrix,
         * attribute vec3 color, varying vec3 vColor
         */
        private const val VERTEX_SHADER = """
             attribute vec4 position;
             attribute vec3 color;
             uniform float pointSize;
             uniform mat4 mvpMatrix;
             varying vec3 vColor;
             void main() {
                 gl_Position = mvpMatrix * position;
                 gl_PointSize = pointSize;
                 vColor = color;
             }
         """
        /** varying vec3 vColor */
        private const val FRAGMENT_SHADER = """
             varying mediump vec3 vColor;
             void main() {
                 gl_FragColor = vec4(vColor, 1.0);
             }
         """
    }

    val context: DebugFaceRotationFilterRendererContext
        get() = descriptor.rendererContext

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) {
            // Depth renderbuffer sized to the layer, created once per context
            initializeIfNeeded(this@FilterRecipeDSL) {
                val buffers = IntArray(1)
                GL.glGenRenderbuffers(1, buffers, 0)
                GL.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, buffers[0])
                GL.glRenderbufferStorage(
                    GLES20.GL_RENDERBUFFER,
                    GLES30.GL_DEPTH24_STENCIL8,
                    this@DebugFaceRotationFilterRenderer.width,
                    this@DebugFaceRotationFilterRenderer.height
                )
                depthBuffer = buffers[0]
            }
        }
        // Once released, the context has deleted its renderbuffer, so nothing is attached or
        // drawn.
        if(context.isReleased) return@FilterRecipeDSL

        samplerSettings.clear()
        uniformSettings.clear()
        attributeSettings.clear()
        renderSettings.clear()

        // Attached to whatever framebuffer is currently bound, then cleared so this pass starts
        // from fresh depth.
        GL.glFramebufferRenderbuffer(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_DEPTH_ATTACHMENT,
            GLES20.GL_RENDERBUFFER,
            context.depthBuffer
        )
        GL.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        val detectedLandmarks = with(descriptor.detectionResult) { landmarks }

        // constants
        val program = requestProgram(this@DebugFaceRotationFilterRenderer)
        uniformSettings["pointSize"] = Uniform1f(40f)
        // Both attributes read one interleaved buffer with a 24-byte stride: position starts at
        // float 0 and color at float 3. duplicate gives each attribute its own position without
        // moving the shared buffer's offset.
        attributeSettings["position"] = VertexAttribute(
            size = 3,
            stride = 6 * Float.SIZE_BYTES,
            buffer = vertexAndColorBuffer.duplicate().position(0)
        )
        attributeSettings["color"] = VertexAttribute(
            size = 3,
            stride = 6 * Float.SIZE_BYTES,
            buffer = vertexAndColorBuffer.duplicate().position(3)
        )

        // The ±10000 depth range keeps the z of rotated, scaled axes inside the clip volume.
        val mvpMatrix = MatrixFactory.ortho(
            0f,
            this@DebugFaceRotationFilterRenderer.width.toFloat(),
            0f,
            this@DebugFaceRotationFilterRenderer.height.toFloat(),
            -10000f,
            10000f
        )

        // Line width is global GL state, so it is reset to 1 after the loop to leave later draws
        // unaffected.
        GL.glLineWidth(10f)
        detectedLandmarks.forEach { landmark ->
            val pitch = toRadians(landmark.pitch)
            val yaw = toRadians(landmark.yaw)
            val roll = toRadians(landmark.roll)
            val noseCenter = landmark.getLandmarkPoint(Landmark.Name.NOSE_CENTER)
            // Dividing by cos(yaw) undoes horizontal foreshortening: a face width of 200 px at 60°
            // yaw gives 400. As yaw nears 90° the divisor nears zero.
            val faceSize = landmark.getWidth(StickerInfo.ItemInfo.FaceLocationType.FACE) / cos(yaw)

            Log.d("Face2D", "pitch=${landmark.pitch}, yaw=${landmark.yaw}, roll=${landmark.roll}")

            // Each axis vertex is scaled by half the face size, rotated, moved to the nose point
            // at z 0, then projected. With a faceSize of 400, each axis is 200 px long.
            val modelMatrix = mvpMatrix *
                    (Mat4().translate(Vec3(noseCenter, 0f)) *
                            MatrixFactory.rotate(yaw, pitch, roll)).scale(faceSize * .5f)
            uniformSettings["mvpMatrix"] = UniformMatrix4f(modelMatrix)

            // Six vertices as GL_LINES give three segments from the origin: x in red, y in green
            // and z in blue.
            drawArrays(
                program,
                samplerSettings,
                uniformSettings,
                attributeSettings,
                mode = GLES20.GL_LINES,
                first = 0,
                count = 6
            )
        }
        GL.glLineWidth(1f)

        // Binding renderbuffer 0 removes this depth buffer from the framebuffer for later passes.
        GL.glFramebufferRenderbuffer(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_DEPTH_ATTACHMENT,
            GLES20.GL_RENDERBUFFER,
            0
        )
    }

    /**
     * Each row holds x, y, z followed by r, g, b, and consecutive rows pair up into the three unit
     * axes.
     */
    private val vertexAndColorBuffer: FloatBuffer = floatArrayOf(
        0f, 0f, 0f, 1f, 0f, 0f, // position, color
        1f, 0f, 0f, 1f, 0f, 0f,
        0f, 0f, 0f, 0f, 1f, 0f,
        0f, 1f, 0f, 0f, 1f, 0f,
        0f, 0f, 0f, 0f, 0f, 1f,
        0f, 0f, 1f, 0f, 0f, 1f
    ).toFloatBuffer()

    override val fragmentShader: String
        get() = FRAGMENT_SHADER
    override val vertexShader: String
        get() = VERTEX_SHADER
}

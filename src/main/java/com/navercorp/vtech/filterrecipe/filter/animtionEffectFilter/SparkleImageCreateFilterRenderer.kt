/*
 * Draws sparkle sprites at points found in a position image, in two GPU stages that share one
 * buffer. First, a key-point program kept in the shared renderer context runs its compute step on
 * the position texture and fills a buffer of per-point records. A point-sprite program then reads
 * that buffer directly as vertex attributes and draws one textured point per record. Each point's
 * size is its stored scale times the descriptor's maximum. A memory barrier between the stages
 * orders the compute writes before vertex fetch. The draw's program, blend, bindings and attribute
 * arrays are reset at the end.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.opengl.GLES20.GL_ARRAY_BUFFER
import android.opengl.GLES20.GL_BLEND
import android.opengl.GLES20.GL_FLOAT
import android.opengl.GLES20.GL_ONE
import android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA
import android.opengl.GLES20.GL_POINTS
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES31.GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT
import androidx.annotation.RequiresApi

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.height
import com.navercorp.vtech.filterrecipe.core.renderer.width
import com.navercorp.vtech.filterrecipe.exception.UnsupportedFilterException
import com.navercorp.vtech.gl.GL
import com.navercorp.vtech.gl.GLInfo

internal class SparkleImageCreateFilterRenderer(
    override val descriptor: SparkleImageCreateFilter
) : FilterRenderer<SparkleImageCreateFilter>() {

    /**
     * The key-point program and its buffer live in this context, not in the renderer, so they
     * persist across renderers built from descriptors that share it.
     */
    val context: SparkleImageCreateFilterRendererContext
        get() = descriptor.rendererContext

    override val vertexShader = VERTEX_SHADER
    override val fragmentShader = FRAGMENT_SHADER

    @RequiresApi(24)
    override fun process(): FilterRecipeDSL = FilterRecipeDSL {

        // The key-point program is created only on the first call for this context; later calls
        // reuse it.
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) {
            extractKeyPointsProgram = ExtractKeyPointsProgram()
        } }

        // Once the context has been released, the pass draws nothing.
        if (context.isReleased) {
            return@FilterRecipeDSL
        }

        // The barrier and compute calls below need the version named in the message, so older
        // contexts fail here rather than at the first unsupported call.
        if (GLInfo.version < 196609) {
            throw UnsupportedFilterException("GLES version must be greater than or equal to 3.1 to use EdgeSparkle feature.")
        }

        // 1. Compute step for binary position image, get positions.
        val sparklePositionImageTexture = requestTexture(descriptor.sparklePositionImage)

        // The compute step runs at the position texture's own size, so its output buffer and point
        // count match that image.
        context.extractKeyPointsProgram!!.also { pointsProgram ->
            pointsProgram.width = sparklePositionImageTexture.width   // TODO. What about input width? and shape?
            pointsProgram.height = sparklePositionImageTexture.height // TODO. What about input height? and shape?
            pointsProgram.compute(
                inputImage = sparklePositionImageTexture.id,
                threshold = 0f
            )
        }

        // 2. Render point sprites use positions.
        val pointProgram = requestProgram(this@SparkleImageCreateFilterRenderer)
        GL.glUseProgram(pointProgram.handle)
        val aPositionLoc = GL.glGetAttribLocation(pointProgram.handle, A_POSITION)
        val aPointScaleLoc = GL.glGetAttribLocation(pointProgram.handle, A_POINT_SCALE)
        val uPointSizeMaxLoc = GL.glGetUniformLocation(pointProgram.handle, U_POINT_SIZE_MAX)

        // Makes the buffer writes from the compute step visible to the vertex attribute fetch in
        // the draw below; without it, points could be read before they are written.
        GL.glMemoryBarrier(GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT)

        // Blending with ONE and ONE_MINUS_SRC_ALPHA is premultiplied-alpha "over". For example,
        // sprite 0.8 with alpha 0.8 over destination 0.2 gives 0.8 + 0.2*0.2 = 0.84.
        GL.glEnable(GL_BLEND)
        GL.glBlendFuncSeparate(
            GL_ONE,
            GL_ONE_MINUS_SRC_ALPHA,
            GL_ONE,
            GL_ONE_MINUS_SRC_ALPHA
        )

        val positionsBufferName = context.extractKeyPointsProgram!!.positionsBufferName
        GL.glBindBuffer(GL_ARRAY_BUFFER, positionsBufferName)

        // Use texture unit has id of 0
        val sparkleImageTexture = requestTexture(descriptor.sparkleImage)
        // u_PointTexture is never set, so it keeps its default of unit 0; binding the sprite to
        // unit 0 is what makes the fragment shader sample it.
        GL.glActiveTexture(GL_TEXTURE0)
        GL.glBindTexture(GL_TEXTURE_2D, sparkleImageTexture.id)

        GL.glEnableVertexAttribArray(aPositionLoc)
        // Each record is 16 bytes. x and y are read from offset 0, and the vec4 attribute fills z
        // with 0 and w with 1, so x and y act as clip-space coordinates.
        GL.glVertexAttribPointer(
            aPositionLoc,
            2,
            GL_FLOAT,
            false,
            4 * BYTES_PER_FLOAT, // x, y, scale and alpha
            0 * BYTES_PER_FLOAT
        )

        GL.glEnableVertexAttribArray(aPointScaleLoc)
        // The scale is read at byte offset 8. The fourth float of each record is not bound to any
        // attribute.
        GL.glVertexAttribPointer(
            aPointScaleLoc,
            1,
            GL_FLOAT,
            false,
            4 * BYTES_PER_FLOAT, // x, y, scale and alpha
            2 * BYTES_PER_FLOAT
        )

        GL.glUniform1f(uPointSizeMaxLoc, descriptor.maxSparkleSize)
        // The point count comes from the key-point program, so only the records it reported are
        // drawn.
        GL.glDrawArrays(GL_POINTS, 0, context.extractKeyPointsProgram!!.positionNum)

        // Resets state so that later passes do not inherit blending, this buffer, the sprite
        // texture or enabled attribute arrays.
        GL.glDisableVertexAttribArray(aPositionLoc)
        GL.glDisableVertexAttribArray(aPointScaleLoc)
        GL.glBindBuffer(GL_ARRAY_BUFFER, 0)
        GL.glBindTexture(GL_TEXTURE_2D, 0)
        GL.glDisable(GL_BLEND)
        GL.glUseProgram(0)
    }

    companion object {
        private const val BYTES_PER_FLOAT = 4
        // Define vertex and fragment shader to render point sprites.
        private const val VERTEX_SHADER = """
            attribute vec4 a_Position;
            attribute float a_PointScale;   // 0.0 ~ 1.0
            
            uniform float u_PointSizeMax;
             
            void main() {
                gl_Position = a_Position;
                gl_PointSize = a_PointScale * u_PointSizeMax;
            }
         """
        /**
         * gl_PointCoord runs from 0 to 1 across each point, so the whole sprite image is stretched
         * over the point's square.
         */
        private const val FRAGMENT_SHADER = """
            precision mediump float;
            
            uniform sampler2D u_PointTexture;
            
            void main() {
                gl_FragColor = texture2D(u_PointTexture, gl_PointCoord);
            }
         """

        // Define attribute and uniform names and variables
        private const val A_POSITION = "a_Position"
        private const val A_POINT_SCALE = "a_PointScale"
        private const val U_POINT_SIZE_MAX = "u_PointSizeMax"
        private const val U_POINT_TEXTURE = "u_PointTexture"
    }
}

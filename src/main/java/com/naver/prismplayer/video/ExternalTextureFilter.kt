/*
 * Draws an external OES texture onto a quad that fills the viewport, mapping texture coordinates
 * through a per-frame transform matrix. init builds the direct buffers and compiles the shader
 * program, which onTextureCreated stores. draw sets the viewport from the last accepted
 * onSizeChanged size, binds the program, attributes, texture and matrix, draws two indexed
 * triangles and then disables the attributes. Every call needs a current GL context, and init must
 * run before draw. Subclasses get width, height and runOnGlThread, which posts work through the
 * runner given to setGlThreadRunner.
 */
package com.naver.prismplayer.video

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.naver.prismplayer.video.VideoFilterView.VideoFilter
import app.codes.GlUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class ExternalTextureFilter : VideoFilter {
    companion object {
        private const val UNIT = 1f

        private const val VERTEX_SHADER = """
//position
attribute vec4 position;

//camera transform and texture
uniform mat4 videoTextureTransform;
attribute vec4 videoTexCoordinate;

//tex coords
varying vec2 v_VideoTexCoordinate;

void main()
{
    v_VideoTexCoordinate = (videoTextureTransform * videoTexCoordinate).xy;
    gl_Position = position;
}
"""

        private const val FRAGMENT_SHADER = """
#extension GL_OES_EGL_image_external : require

precision mediump float;
uniform samplerExternalOES videoTexture;

varying vec2 v_VideoTexCoordinate;
varying vec2 v_TexCoordinate;

void main ()
{
    vec4 vColor = texture2D(videoTexture, v_VideoTexCoordinate);
    gl_FragColor = vColor;

}
"""

        /**
         * Clip-space corners in the order top-left, top-right, bottom-left, bottom-right, two
         * floats each; with UNIT at 1 they span the whole viewport.
         */
        private val VERTICES = floatArrayOf(-UNIT, UNIT, UNIT, UNIT, -UNIT, -UNIT, UNIT, -UNIT)
        /**
         * Triangles (0,1,2) and (1,3,2) share the 1–2 diagonal and together cover the quad.
         */
        private val INDICES = shortArrayOf(0, 1, 2, 1, 3, 2)
    }

    private var program = 0

    //buffers
    private var vertexBuffer: FloatBuffer? = null
    private var indexBuffer: ShortBuffer? = null
    private var texCoordBuffer: FloatBuffer? = null
    private var texCoordLocation = 0
    private var positionLocation = 0
    /**
     * One (u,v) pair per vertex in VERTICES order, so top-left gets (0,1) and bottom-left gets
     * (0,0); the vertex shader multiplies these by the transform matrix.
     */
    private val texCoords = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

    protected var width = 0
    protected var height = 0

    private var runner: ((Runnable) -> Unit)? = null
    override fun getGlThreadRunner(): ((Runnable) -> Unit)? = runner

    override fun setGlThreadRunner(runner: ((Runnable) -> Unit)?) {
        this.runner = runner
    }

    /**
     * draw and bindDrawState obtain the program only through this call, so an override changes
     * which program they use.
     */
    override fun getTextureId(): Int = program

    override fun init() {
        createBuffers()
        createTexCoordBuffer()
        onTextureCreated(GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER))

        // A zero handle means there is no usable program, so init fails here instead of later
        // drawing with program 0.
        if (getTextureId() == 0) {
            throw RuntimeException("compiled program is zero")
        }
    }

    override fun draw(texture: Int, timestamp: Long, transformMatrix: FloatArray) {
        val program = getTextureId()

        // Width and height start at 0, so nothing visible is drawn until onSizeChanged has
        // supplied a positive size.
        GLES20.glViewport(0, 0, width, height)

        GLES20.glUseProgram(program)
        GlUtils.checkGlError("UseProgram")

        // This refreshes the attribute location fields that disableAttributes reads, so it must
        // run before drawQuad and disableAttributes.
        bindDrawState(texture, transformMatrix)
        drawQuad()
        disableAttributes()
    }

    private fun drawQuad() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.size, GLES20.GL_UNSIGNED_SHORT, indexBuffer)
    }

    private fun disableAttributes() {
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
    }

    private fun bindDrawState(texture: Int, transformMatrix: FloatArray) {
        val program = getTextureId()

        // Locations are looked up on every draw, so they always match the program getTextureId
        // currently returns.
        val uniform = GLES20.glGetUniformLocation(program, "videoTexture")
        val uniformMatrix = GLES20.glGetUniformLocation(program, "videoTextureTransform")

        texCoordLocation = GLES20.glGetAttribLocation(program, "videoTexCoordinate")
        positionLocation = GLES20.glGetAttribLocation(program, "position")

        //set position attributes
        GLES20.glEnableVertexAttribArray(positionLocation)
        // Two floats per vertex with a stride of 8 bytes (2 × 4), matching the tightly packed
        // VERTICES.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer)

        //set texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        // Points the samplerExternalOES uniform at texture unit 0, where the texture was just
        // bound.
        GLES20.glUniform1i(uniform, 0)

        //set tex coord attributes
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer)
        GLES20.glUniformMatrix4fv(uniformMatrix, 1, false, transformMatrix, 0)
    }

    private fun createTexCoordBuffer() {
        // GL reads client-side arrays straight from memory, so the buffer is direct and in native
        // order; 8 floats need 32 bytes, and the position goes back to 0 so reading starts at the
        // first value.
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer()
        }.apply {
            put(texCoords)
            position(0)
        }
    }

    private fun createBuffers() {
        // 6 shorts take 12 bytes and 8 vertex floats take 32; each buffer is rewound after put
        // because GL reads from its current position.
        indexBuffer = ByteBuffer.allocateDirect(INDICES.size * 2).run {
            order(ByteOrder.nativeOrder())
            asShortBuffer()
        }.apply {
            put(INDICES)
            position(0)
        }

        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer()
        }.apply {
            put(VERTICES)
            position(0)
        }
    }

    override fun onTextureCreated(program: Int) {
        this.program = program
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // Non-positive sizes are ignored and the previous size is kept, so (0, 720) leaves width
        // and height unchanged.
        if (width > 0 && height > 0) {
            this.width = width
            this.height = height
        }
    }

    protected fun runOnGlThread(block: () -> Unit) {
        // With no runner set, the block is silently dropped.
        runner?.invoke(Runnable {
            run(block)
        })
    }
}

package com.navercorp.vtech.filterrecipe.source

import android.graphics.SurfaceTexture
import android.view.Surface

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.gl.GL

import java.util.UUID

/**
 * A Surface of width x height that a producer (a decoder, a camera, another renderer) draws frames into; the
 * render thread takes the latest one (consume) as an external OES texture. The SurfaceTexture starts detached,
 * so inputSurface exists at once; the render thread attaches it to its texture when it first runs.
 */
class SurfaceSourceRendererContext(val width: Int, val height: Int) : RendererContext() {
    /** The frame last taken by [consume]: the OES texture and the SurfaceTexture's transform. */
    class Consumed(val textureId: Int, val transformMatrix: FloatArray)

    internal val id: UUID = UUID.randomUUID()

    private val lock = Any()
    private var textureId = 0
    private val surfaceTexture: SurfaceTexture = SurfaceTexture(false).apply { setDefaultBufferSize(width, height) }

    val inputSurface: Surface = Surface(surfaceTexture)

    @RenderThread
    internal fun initialize() {
        val textures = IntArray(1)
        GL.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GL.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId)
        GL.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR)
        GL.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR)
        GL.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE)
        GL.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE)
        GL.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0)
        synchronized(lock) {
            surfaceTexture.attachToGLContext(textureId)
        }
    }

    @RenderThread
    internal fun consume(): Consumed {
        val matrix = FloatArray(16)
        synchronized(lock) {
            surfaceTexture.updateTexImage()
            surfaceTexture.getTransformMatrix(matrix)
        }
        return Consumed(textureId, matrix)
    }

    override fun releaseInternal() = FilterRecipeDSL {
        synchronized(lock) {
            inputSurface.release()
            surfaceTexture.release()
        }
        if (textureId != 0) {
            GL.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }

    private companion object {
        const val GL_TEXTURE_EXTERNAL_OES = 0x8D65
    }
}

package com.navercorp.vtech.filterrecipe.source

import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.os.Build
import android.view.Surface

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.gl.GL

import java.util.UUID

/**
 * A Canvas that a client draws on (onDrawBegin/onDrawEnd) from any thread, backed by a SurfaceTexture whose
 * frames the render thread takes (consume) as an external OES texture. With requestHwSurface the canvas is a
 * hardware one from API 28 on.
 */
class CanvasSourceRendererContext(private val requestHwSurface: Boolean = false) : RendererContext() {
    /**
     * The frame last taken by [consume]: the OES texture and the SurfaceTexture's transform.
     */
    class Consumed(val textureId: Int, val transformMatrix: FloatArray)

    internal val id: UUID = UUID.randomUUID()

    @Volatile
    var width: Int = 1
        private set

    @Volatile
    var height: Int = 1
        private set

    private val lock = Any()
    private var textureId = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var canvas: Canvas? = null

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
            val st = SurfaceTexture(textureId).apply { setDefaultBufferSize(width, height) }
            surfaceTexture = st
            surface = Surface(st)
        }
    }

    /**
     * A canvas of width x height to draw the next frame on, or null while the render thread has not set the
     * surface up yet or after release.
     */
    fun onDrawBegin(width: Int, height: Int): Canvas? = synchronized(lock) {
        val s = surface ?: return null
        if (isReleased) return null
        if (width > 0 && height > 0 && (width != this.width || height != this.height)) {
            this.width = width
            this.height = height
            surfaceTexture?.setDefaultBufferSize(width, height)
        }
        val c = if (requestHwSurface && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) s.lockHardwareCanvas()
        else s.lockCanvas(null)
        canvas = c
        c
    }

    fun onDrawEnd() {
        synchronized(lock) {
            val c = canvas ?: return
            canvas = null
            surface?.unlockCanvasAndPost(c)
        }
    }

    @RenderThread
    internal fun consume(): Consumed {
        val matrix = FloatArray(16)
        synchronized(lock) {
            surfaceTexture?.apply {
                updateTexImage()
                getTransformMatrix(matrix)
            }
        }
        return Consumed(textureId, matrix)
    }

    override fun releaseInternal() = FilterRecipeDSL {
        synchronized(lock) {
            surface?.release()
            surfaceTexture?.release()
            surface = null
            surfaceTexture = null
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

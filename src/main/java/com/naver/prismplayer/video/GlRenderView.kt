package com.naver.prismplayer.video

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import app.player.ProjectionConfig
import app.player.VideoController
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.video.omnidirection.ProjectionRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * A GL view that shows parts of the player's video as sprites: each [GlObject] draws its [GlObject.source]
 * (a rect of the video frame, 0..1) into its [GlObject.target] (a rect of the view, 0..1). The player
 * renders into a SurfaceTexture made here; frames are drawn on demand. It is its own
 * [VideoController]: it draws flat sprites, so it has no camera modes and takes no touches.
 */
open class GlRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @Suppress("UNUSED_PARAMETER") defStyleAttr: Int = 0
) : GLSurfaceView(context, attrs), RenderView.Renderer, VideoController {

    enum class ProjectionMode {
        ORTHOGRAPHIC,
        PERSPECTIVE
    }

    /**
     * A part of the video drawn by the view. [dimAmount] (0..1) blends [dimColor] over it.
     */
    abstract class GlObject(
        open val source: RectF,
        open val target: RectF,
        open val name: String
    ) {
        private var dimAmountValue = 0f
        private var dimColorValue = Color.BLACK
        private var activeValue = true

        val dimAmount: Float
            get() = dimAmountValue

        val dimColor: Int
            get() = dimColorValue

        /**
         * Inactive objects are not drawn.
         */
        val isActive: Boolean
            get() = activeValue

        fun setDimAmount(amount: Float) {
            dimAmountValue = amount.coerceIn(0f, 1f)
        }

        fun setDimColor(color: Int) {
            dimColorValue = color
        }

        fun setActive(active: Boolean) {
            activeValue = active
        }

        abstract fun copy(): GlObject
    }

    /**
     * A video sprite. [scale] grows or shrinks the target about its centre and [progress] (0..1) is
     * its opacity, for animations.
     */
    data class GlVideoSprite(
        override val source: RectF = RectF(0f, 0f, 1f, 1f),
        override val target: RectF = RectF(0f, 0f, 1f, 1f),
        override val name: String = ""
    ) : GlObject(source, target, name) {
        private var scaleValue = 1f
        private var progressValue = 1f
        var cornerRadius = 0f

        val scale: Float
            get() = scaleValue

        val progress: Float
            get() = progressValue

        fun setScale(scale: Float) {
            scaleValue = scale
        }

        fun setProgress(progress: Float) {
            progressValue = progress.coerceIn(0f, 1f)
        }

        /**
         * The corner radius as a share of the target width.
         */
        fun cornerRadiusRatio(): Float = cornerRadius

        fun isPortrait(): Boolean = source.height() > source.width()

        override fun copy(): GlObject = GlVideoSprite(RectF(source), RectF(target), name).also {
            it.setScale(scale)
            it.setProgress(progress)
            it.cornerRadius = cornerRadius
            it.setDimAmount(dimAmount)
            it.setDimColor(dimColor)
            it.setActive(isActive)
        }
    }

    open val projectionMode: ProjectionMode = ProjectionMode.ORTHOGRAPHIC

    /**
     * The objects to draw; changes show on the next [requestRender].
     */
    open val glObjects: MutableList<GlObject> = CopyOnWriteArrayList()

    /**
     * The video sprites among [glObjects].
     */
    val glVideoSprites: List<GlVideoSprite>
        get() = glObjects.filterIsInstance<GlVideoSprite>()

    /**
     * The objects drawn by the last frame, replaced through [updateGlObjects].
     */
    @Volatile
    var activeGlObjects: List<GlObject> = emptyList()
        private set

    val surfaceCallbacks: MutableSet<VideoSurfaceCallback> = CopyOnWriteArraySet()

    override val projectionRenderer: ProjectionRenderer
        get() = this

    override var player: PrismPlayer? = null
        set(value) {
            if (field == value) return
            field?.let {
                if (it.surface == surface) it.surface = null
                onPlayerUnset(it)
            }
            field = value
            value?.let {
                surface?.let { s -> it.surface = s }
                onPlayerSet(it)
            }
            refreshView()
        }

    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var textureId = 0
    @Volatile
    private var rendererPaused = false
    private var pendingUpdate: Pair<List<GlObject>, () -> Unit>? = null
    private val program = SpriteProgram()

    init {
        setEGLContextClientVersion(2)
        setRenderer(SpriteRenderer())
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    protected open fun onPlayerSet(player: PrismPlayer) {}

    protected open fun onPlayerUnset(player: PrismPlayer) {}

    override fun onDimensionChanged(dimension: MediaDimension) {}

    override fun attachView(view: View, options: ProjectionConfig) {}

    override fun handleTouch(event: MotionEvent?): Boolean = false

    override fun isCameraModeSupported(cameraMode: CameraMode): Boolean = false

    override fun isPlaying(): Boolean = !rendererPaused

    override fun pause() {
        setRendererPaused(true)
    }

    override fun resume() {
        setRendererPaused(false)
    }

    override fun release() {
        player = null
        surfaceCallbacks.clear()
    }

    override fun setDisplayMode(displayMode: DisplayMode) {}

    override fun setSurfaceCallback(callback: VideoSurfaceCallback?) {
        surfaceCallbacks.clear()
        callback?.let {
            surfaceCallbacks.add(it)
            surface?.let { s -> it.onSurfaceCreated(s) }
        }
    }

    /**
     * Called on the GL thread before each frame is drawn, after [onFrameTimestamp] of a new frame.
     * While paused no new frame is taken, so the last frame is drawn again.
     */
    protected open fun onPrepareFrame(): Boolean = !rendererPaused

    /**
     * Called on the GL thread with the timestamp (ns) of each new video frame.
     */
    protected open fun onFrameTimestamp(timestamp: Long) {}

    open fun updateTraceState() {}

    /**
     * Pausing keeps the last frame on screen until rendering resumes.
     */
    fun setRendererPaused(paused: Boolean) {
        rendererPaused = paused
        if (!paused) requestRender()
    }

    /**
     * Copies [glObjects] to the objects drawn and draws again.
     */
    fun refreshView() {
        updateGlObjects(glObjects.map { it.copy() }) {}
    }

    /**
     * Makes [objects] the objects drawn from the next frame on, then runs [onComplete] on the GL
     * thread.
     */
    fun updateGlObjects(objects: List<GlObject>, onComplete: () -> Unit) {
        synchronized(this) {
            pendingUpdate = objects to onComplete
        }
        updateTraceState()
        requestRender()
    }

    private fun onSurfaceTextureCreated(texture: SurfaceTexture) {
        val newSurface = Surface(texture)
        post {
            surface = newSurface
            player?.surface = newSurface
            surfaceCallbacks.forEach { it.onSurfaceCreated(newSurface) }
        }
    }

    override fun onDetachedFromWindow() {
        val oldSurface = surface
        player?.let { if (it.surface == oldSurface) it.surface = null }
        surface = null
        surfaceCallbacks.forEach { it.onSurfaceReleased() }
        super.onDetachedFromWindow()
        oldSurface?.release()
        surfaceTexture?.release()
        surfaceTexture = null
    }

    private inner class SpriteRenderer : Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            textureId = textures[0]
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            program.create()
            surfaceTexture?.release()
            surfaceTexture = SurfaceTexture(textureId).also {
                it.setOnFrameAvailableListener { requestRender() }
                onSurfaceTextureCreated(it)
            }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
            post {
                val current = surface ?: return@post
                SurfaceChangedNotifier(width, height, this@GlRenderView, current)()
            }
        }

        override fun onDrawFrame(gl: GL10?) {
            synchronized(this@GlRenderView) {
                pendingUpdate?.let { (objects, onComplete) ->
                    pendingUpdate = null
                    activeGlObjects = objects
                    onComplete()
                }
            }
            val texture = surfaceTexture ?: return
            val paused = rendererPaused
            try {
                if (!paused) texture.updateTexImage()
            } catch (e: RuntimeException) {
                Logger.warn(TAG, "updateTexImage: $e")
                return
            }
            if (!paused) onFrameTimestamp(texture.timestamp)
            onPrepareFrame()
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            activeGlObjects.forEach { program.draw(textureId, it) }
        }
    }

    /**
     * Draws one rect of the external video texture into one rect of the view.
     */
    private class SpriteProgram {
        private var program = 0
        private val vertices: FloatBuffer =
            ByteBuffer.allocateDirect(4 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

        fun create() {
            val vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
            val fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)
            program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)
        }

        fun draw(textureId: Int, glObject: GlObject) {
            val source = glObject.source
            if (source.isEmpty || !glObject.isActive) return
            val target = RectF(glObject.target)
            var alpha = 1f
            if (glObject is GlVideoSprite) {
                val dx = target.width() * (glObject.scale - 1f) / 2f
                val dy = target.height() * (glObject.scale - 1f) / 2f
                target.inset(-dx, -dy)
                alpha = glObject.progress
            }
            // view rect 0..1 (top-left origin) to clip space; texture rect 0..1 (bottom-left origin)
            val left = target.left * 2f - 1f
            val right = target.right * 2f - 1f
            val top = 1f - target.top * 2f
            val bottom = 1f - target.bottom * 2f
            vertices.clear()
            vertices.put(floatArrayOf(
                left, top, source.left, 1f - source.top,
                right, top, source.right, 1f - source.top,
                left, bottom, source.left, 1f - source.bottom,
                right, bottom, source.right, 1f - source.bottom
            ))
            GLES20.glUseProgram(program)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "videoTexture"), 0)
            GLES20.glUniform4f(
                GLES20.glGetUniformLocation(program, "dimColor"),
                Color.red(glObject.dimColor) / 255f,
                Color.green(glObject.dimColor) / 255f,
                Color.blue(glObject.dimColor) / 255f,
                glObject.dimAmount
            )
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "alpha"), alpha)
            val position = GLES20.glGetAttribLocation(program, "position")
            val texCoordinate = GLES20.glGetAttribLocation(program, "texCoordinate")
            vertices.position(0)
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices)
            GLES20.glEnableVertexAttribArray(position)
            vertices.position(2)
            GLES20.glVertexAttribPointer(texCoordinate, 2, GLES20.GL_FLOAT, false, 16, vertices)
            GLES20.glEnableVertexAttribArray(texCoordinate)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(position)
            GLES20.glDisableVertexAttribArray(texCoordinate)
        }

        private fun compile(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            return shader
        }
    }

    companion object {
        private const val TAG = "GlRenderView"

        private const val VERTEX_SHADER = """
attribute vec4 position;
attribute vec2 texCoordinate;
varying vec2 v_TexCoordinate;
void main() {
    v_TexCoordinate = texCoordinate;
    gl_Position = position;
}
"""

        private const val FRAGMENT_SHADER = """
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES videoTexture;
uniform vec4 dimColor;
uniform float alpha;
varying vec2 v_TexCoordinate;
void main() {
    vec4 color = texture2D(videoTexture, v_TexCoordinate);
    gl_FragColor = vec4(mix(color.rgb, dimColor.rgb, dimColor.a), alpha);
}
"""
    }
}

/*
 * Renders decoded video frames through a chain of filters on the GL thread owned by a
 * GLSurfaceView. When the GL surface is created, the inner renderer initializes each filter,
 * creates an external texture wrapped in a SurfaceTexture, and hands it to the view. The view
 * wraps it in a Surface on the main thread and announces it to registered surface callbacks, so a
 * producer can decode into it. Each frame-available signal sets a flag and requests a render; the
 * next draw latches the frame and passes its texture, timestamp and transform matrix to every
 * filter in list order. Detaching from the window tells callbacks the surface is gone and frees
 * the texture and surface after the GL thread stops.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import app.codes.GlUtils
import app.codes.VideoEglConfigChooser
import app.codes.VideoEglContextFactory
import app.codes.VideoEglWindowSurfaceFactory
import app.player.ProjectionConfig
import app.player.VideoController
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 비디오 필터를 적용하여 영상을 그리는 뷰
 *
 * 외부 텍스처로 받은 영상 프레임을 [VideoFilter] 목록에 차례로 전달하여 그림
 */
class VideoFilterView(
    context: Context?,
    hdr: Boolean = false,
    contextVersion: Int = 2,
    debugMode: Boolean = false,
    gestureEnabled: Boolean = true,
    videoFilters: List<VideoFilter> = listOf(ExternalTextureFilter()),
) : GLSurfaceView(context), RenderView.Renderer, VideoController {
    companion object {
        private const val TAG = "VideoFilterView"

        /**
         * Lazy, so the display HDR10 query runs at most once per process, and only when a view is
         * built with hdr = true, because the && on hdrDisplay short-circuits.
         */
        private val isDisplayHdrLazy = lazy {
            HdrType.isSupportedOnCurrentDisplay(HdrType.HDR10)
        }

        private fun checkDisplayHdr(): Boolean {
            return isDisplayHdrLazy.value
        }

        /**
         * Either argument may be null; the texture is released before the Surface that wraps it.
         */
        private fun releaseResources(
            texture: SurfaceTexture?,
            surface: Surface?,
        ) {
            texture?.release()
            surface?.release()
        }
    }

    /**
     * Serves both as the GLSurfaceView renderer and as the event listener registered on the
     * attached player.
     */
    private val videoRenderer: VideoRenderer = VideoRenderer(videoFilters)
    private val gestureDetector: GestureDetector2
    /**
     * Assigning the same player is a no-op, so the listener is never added twice. Otherwise the
     * renderer is removed from the old player before being added to the new one, and assigning
     * null only detaches.
     */
    override var player: PrismPlayer? = null
        set(value) {
            if (field == value) {
                return
            }
            val previous = field
            field = value

            previous?.run {
                detachPlayer(this)
            }
            value?.run {
                attachPlayer(this)
            }
        }
    /**
     * Written on the main thread in onSurfaceTextureAvailable and cleared in onDetachedFromWindow;
     * surface always wraps surfaceTexture.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    /**
     * The single callback installed through setSurfaceCallback, kept so it can be removed from
     * surfaceCallbacks when it is replaced.
     */
    private var surfaceCallback: VideoSurfaceCallback? = null
    private val gestureEnabled: Boolean
    override val projectionRenderer: VideoController = this
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and a callback may add or remove
     * callbacks during dispatch; adding a duplicate has no effect.
     */
    private val surfaceCallbacks: CopyOnWriteArraySet<VideoSurfaceCallback> = CopyOnWriteArraySet()
    /**
     * True only when HDR was requested and the display supports HDR10; it selects both the EGL
     * config and the window surface.
     */
    private val hdrDisplay = hdr && checkDisplayHdr()

    init {
        this.gestureEnabled = gestureEnabled
        // The EGL factories and config chooser must be set before setRenderer, because
        // GLSurfaceView rejects them once a renderer is set.
        setEGLContextFactory(VideoEglContextFactory(debugMode, contextVersion))
        setEGLConfigChooser(VideoEglConfigChooser(hdrDisplay))
        setEGLWindowSurfaceFactory(VideoEglWindowSurfaceFactory(hdrDisplay, debugMode))
        setRenderer(videoRenderer)
        // Keeping the EGL context across pause keeps the external texture and filter GL state
        // alive.
        preserveEGLContextOnPause = true
        // Frames are drawn only after requestRender, which the frame-available listener calls for
        // each new video frame.
        renderMode = RENDERMODE_WHEN_DIRTY
        videoRenderer.attachGlThread()

        // One PinchState is shared with the listener, which writes the latest pinch scale into it.
        val gestureState = PinchState()
        gestureDetector = GestureDetector2().apply {
            setGestureListener(PinchListener(gestureState))
        }
    }

    private fun addSurfaceCallback(callback: VideoSurfaceCallback) {
        surfaceCallbacks.add(callback)
    }

    private fun attachPlayer(player: PrismPlayer) {
        player.addEventListener(videoRenderer)
    }

    override fun attachView(
        baseView: View,
        projectionConfig: ProjectionConfig,
    ) {
    }

    private fun detachPlayer(player: PrismPlayer) {
        player.removeEventListener(videoRenderer)
    }

    /**
     * The event reaches the gesture detector only when gestures are enabled; false is returned in
     * both cases.
     */
    override fun handleTouch(event: MotionEvent?): Boolean {
        if (gestureEnabled)
            gestureDetector.onTouchEvent(event)
        return false
    }

    override fun isCameraModeSupported(cameraMode: CameraMode): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return true
    }

    /**
     * Called from the GL thread in onSurfaceCreated and moved to the main thread. The old texture
     * and surface are released only after the new pair is stored, so a repeated GL surface
     * creation replaces them, and callbacks then receive the new Surface.
     */
    private fun onSurfaceTextureAvailable(texture: SurfaceTexture) {
        Schedulers.runOnMainThread {
            val prevTexture = surfaceTexture
            val prevSurface = surface

            surfaceTexture = texture
            val surface = Surface(texture)
            this@VideoFilterView.surface = surface

            releaseResources(prevTexture, prevSurface)
            for (each in surfaceCallbacks) {
                each.onSurfaceCreated(surface)
            }
        }
    }

    /**
     * Size changes are dropped for callbacks while no Surface exists.
     */
    private fun onSurfaceTextureChanged(width: Int, height: Int) {
        Schedulers.runOnMainThread {
            surface?.let { surface ->
                for (each in surfaceCallbacks) {
                    each.onSurfaceChanged(surface, width, height)
                }
            }
        }
    }

    /**
     * The old pair is captured before the fields are cleared. Callbacks hear onSurfaceReleased
     * only if a surface existed, and they hear it before the GL thread is stopped in
     * super.onDetachedFromWindow.
     */
    override fun onDetachedFromWindow() {
        val prevTexture = surfaceTexture
        val prevSurface = surface
        if (null != surface) {
            surfaceTexture = null
            surface = null

            for (each in surfaceCallbacks) {
                each.onSurfaceReleased()
            }
        }
        super.onDetachedFromWindow()
        // Released once the GL thread, which latches frames from the texture, has stopped.
        releaseResources(prevTexture, prevSurface)
    }

    /**
     * The qualified super selects the RenderView.Renderer default implementation.
     */
    override fun onDimensionChanged(dimension: MediaDimension) {
        super<RenderView.Renderer>.onDimensionChanged(dimension)
    }

    override fun pause() {

    }

    /**
     * Every filter is released and loses its GL runner, and setting player to null removes the
     * renderer listener through the player setter.
     */
    override fun release() {
        Logger.error(TAG, "release:")
        videoRenderer.detachGlThread()
        player = null
    }

    private fun removeSurfaceCallback(callback: VideoSurfaceCallback) {
        surfaceCallbacks.remove(callback)
    }

    override fun resume() {

    }

    override fun setDisplayMode(displayMode: DisplayMode) {

    }

    /**
     * The previous callback is removed from the set before the new one is added; passing null only
     * unregisters.
     */
    override fun setSurfaceCallback(callback: VideoSurfaceCallback?) {
        surfaceCallback?.let {
            removeSurfaceCallback(it)
        }
        surfaceCallback = callback
        callback?.let {
            addSurfaceCallback(callback)
        }
    }

    /**
     * 비디오 필터
     */
    interface VideoFilter {
        /**
         * Texture ID
         */
        fun getTextureId(): Int

        /**
         * GL 서피스 생성시 호출
         */
        fun init()

        /**
         * 프레임 그리기
         */
        fun draw(textureId: Int, timestamp: Long, transformMatrix: FloatArray)

        /**
         * 텍스쳐가 생성됨
         */
        fun onTextureCreated(textureId: Int)

        /**
         * 사이즈 변경
         */
        fun onSizeChanged(width: Int, height: Int)

        /**
         * GL 스레드에서 실행하기 위한 Runner 설정
         */
        fun setGlThreadRunner(runner: ((Runnable) -> Unit)?)

        /**
         * Counterpart of setGlThreadRunner. VideoRenderer sets the runner in attachGlThread and
         * sets it to null in detachGlThread.
         */
        fun getGlThreadRunner(): ((Runnable) -> Unit)?

        /**
         * 해제
         */
        fun release() {}
    }

    /**
     * onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the GL thread, while the
     * frame-available listener may fire on another thread, which is why frameAvailable is atomic.
     */
    private inner class VideoRenderer(
        private val videoFilters: List<VideoFilter>,
    ) : GLSurfaceView.Renderer, EventListener {
        /**
         * Name of the external texture, 0 until onSurfaceCreated. Each filter's draw receives it.
         */
        private var textureId = 0
        private var frameTexture: SurfaceTexture? = null
        private var surfaceReady = false
        private val frameAvailable = AtomicBoolean(false)
        /**
         * One-slot output buffer for GlUtils.createExternalTexture.
         */
        private val textureIds = IntArray(1)
        /**
         * 4x4 matrix filled by SurfaceTexture.getTransformMatrix and reused for every frame
         * instead of being allocated each draw.
         */
        private val transformMatrix = FloatArray(16)
        /**
         * -1 marks no pending size change; onSurfaceChanged sets real values and onDrawFrame
         * consumes them.
         */
        private var viewWidth = -1
        private var viewHeight = -1
        // unset timestamp until the first frame is latched
        private var frameTimestamp = -9223372036854775807L

        /**
         * Gives every filter a runner that posts a Runnable onto the GL thread through queueEvent,
         * so filters can run GL calls with the context current.
         */
        fun attachGlThread() {
            for (filter in videoFilters) {
                filter.setGlThreadRunner { r ->
                    this@VideoFilterView.queueEvent(r)
                }
            }
        }

        fun detachGlThread() {
            for (filter in videoFilters) {
                filter.release()
                filter.setGlThreadRunner(null)
            }
        }

        /**
         * Called when the surface size changes.
         */
        override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
            viewWidth = width
            viewHeight = height
            // Callbacks learn the new size on the main thread, while filters receive it at the
            // next onDrawFrame.
            this@VideoFilterView.onSurfaceTextureChanged(width, height)
        }


        /**
         * Called when the surface is created; creates the external texture and hands it to the view.
         */
        @Synchronized
        override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
            // Filters initialize on the GL thread with the new context current, before the
            // external texture exists.
            for (filter in videoFilters) {
                filter.init()
            }

            surfaceReady = true
            textureId = GlUtils.createExternalTexture(textureIds)
            val texture = SurfaceTexture(textureId)
            frameTexture = texture
            // Only sets the flag and asks for a render; the actual latch happens on the GL thread
            // in onDrawFrame.
            texture.setOnFrameAvailableListener {
                frameAvailable.set(true)
                this@VideoFilterView.requestRender()
            }
            this@VideoFilterView.onSurfaceTextureAvailable(texture)
        }

        /**
         * Called to draw the current frame.
         */
        override fun onDrawFrame(gl: GL10) {
            // The size is applied once per change. For example, after onSurfaceChanged(1080,
            // 1920), the next draw calls onSizeChanged(1080, 1920) on each filter and resets both
            // fields to -1, so later draws skip this block.
            if (viewWidth != -1 && viewHeight != -1) {
                for (filter in videoFilters) {
                    filter.onSizeChanged(viewWidth, viewHeight)
                }
                viewWidth = -1
                viewHeight = -1
            }
            // compareAndSet clears the flag in the same step, so each signal leads to at most one
            // latch. Several frames arriving before one draw are latched together, because
            // updateTexImage takes the most recent image. Without a new frame, filters redraw with
            // the previous timestamp and matrix.
            if (frameAvailable.compareAndSet(true, false)) {
                // Latch the data.
                check(frameTexture != null) { "Required value was null." }
                // updateTexImage must run on the thread whose GL context owns the texture, which
                // is the GL thread here.
                frameTexture!!.updateTexImage()
                frameTimestamp = frameTexture!!.timestamp
                frameTexture!!.getTransformMatrix(transformMatrix)
            }

            // Filters draw in list order, each with the same texture, timestamp and matrix.
            for (filter in videoFilters) {
                filter.draw(textureId, frameTimestamp, transformMatrix)
            }
        }


        /**
         * Every EventListener override below only delegates to the interface default, so the
         * renderer adds no handling of its own for player events.
         */
        override fun onAdEvent(event: AdEvent) {
            super.onAdEvent(event)
        }

        override fun onAudioFocusChange(focusChange: Int) {
            super.onAudioFocusChange(focusChange)
        }

        override fun onAudioSessionId(sessionId: Int) {
            super.onAudioSessionId(sessionId)
        }

        override fun onAudioTrackChanged(track: AudioTrack2) {
            super.onAudioTrackChanged(track)
        }

        override fun onCueText(cueText: String) {
            super.onCueText(cueText)
        }

        override fun onDimensionChanged(dimension: MediaDimension) {
            super.onDimensionChanged(dimension)
        }

        override fun onError(error: PrismPlayerException) {
            super.onError(error)
        }

        override fun onLiveLatencyChanged(mode: LiveLatencyMode, reason: String) {
            super.onLiveLatencyChanged(mode, reason)
        }

        override fun onLiveMetadataChanged(metadata: Any) {
            super.onLiveMetadataChanged(metadata)
        }

        override fun onLiveStatusChanged(status: LiveStatus, prev: LiveStatus?) {
            super.onLiveStatusChanged(status, prev)
        }

        override fun onLoaded() {
            super.onLoaded()
        }

        override fun onMediaTextChanged(mediaText: MediaText?) {
            super.onMediaTextChanged(mediaText)
        }

        override fun onMetadataChanged(metadata: List<MetadataEntry>) {
            super.onMetadataChanged(metadata)
        }

        override fun onMultiTrackChanged(multiTrack: MultiTrack) {
            super.onMultiTrackChanged(multiTrack)
        }

        override fun onPlayStarted() {
            super.onPlayStarted()
        }

        override fun onPlaybackParamsChanged(
            playbackParams: PlaybackParams,
            fixedParams: PlaybackParams,
        ) {
            super.onPlaybackParamsChanged(playbackParams, fixedParams)
        }

        override fun onPlaybackSpeedChanged(speed: Int) {
            super.onPlaybackSpeedChanged(speed)
        }

        override fun onPrivateEvent(eventId: String, event: Any?) {
            super.onPrivateEvent(eventId, event)
        }

        override fun onProgress(position: Long, bufferedPosition: Long, errorPosition: Long) {
            super.onProgress(position, bufferedPosition, errorPosition)
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
        }

        override fun onSeekFinished(endPosition: Long, successful: Boolean) {
            super.onSeekFinished(endPosition, successful)
        }

        override fun onSeekStarted(startPosition: Long, endPosition: Long, fromUser: Boolean) {
            super.onSeekStarted(startPosition, endPosition, fromUser)
        }

        override fun onStateChanged(state: PrismPlayer.State) {
            super.onStateChanged(state)
        }

        override fun onTimelineChanged(timelineChanged: Boolean) {
            super.onTimelineChanged(timelineChanged)
        }

        @Deprecated("use [onVideoTrackChanged]")
        override fun onVideoQualityChanged(videoQuality: VideoQuality) {
            super.onVideoQualityChanged(videoQuality)
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float,
        ) {
            super.onVideoSizeChanged(
                width,
                height,
                unappliedRotationDegrees,
                pixelWidthHeightRatio
            )
        }

        override fun onVideoTrackChanged(videoQuality: VideoQuality2) {
            super.onVideoTrackChanged(videoQuality)
        }
    }
    /**
     * A pinch start is ignored. Each pinch update stores the scale in the shared state and posts
     * that state to the main thread.
     */
    private class PinchListener(private val state: PinchState) : GestureDetector2.GestureListener {

        override fun onPinchBegin(x: Float, y: Float) {
        }

        override fun onPinch(scale: Float) {
            Logger.error(TAG, "onPinch : ($scale)")
            state.scale = scale
            Schedulers.runOnMainThread(state)
        }
    }

    /**
     * The same instance is posted for every pinch, so each post reads the latest scale written,
     * not the scale at posting time.
     */
    private class PinchState : Runnable {
        var scale = 0f

        override fun run() {
            // the recorded scale is not applied yet
        }
    }
}

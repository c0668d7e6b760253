/*
 * Wraps a RenderView in a FrameLayout and gives callers one surface for attaching a player,
 * capturing frames, scaling, rotating and handling lifecycle. Most properties forward to or
 * delegate to renderView, so VideoView stores almost no state of its own. Alongside that, it
 * reports layout facts to the player through PlayerProperties: the viewport size when a player is
 * attached, on every size change, and as zero on detach. It also reports orientation on
 * configuration changes. pause and resume change the projection first and then send a lifecycle
 * action to the player.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.naver.prismplayer.R
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.IntSize
import com.naver.prismplayer.utils.VideoMeasure
import com.naver.prismplayer.utils.findDescendantMatching
import kotlin.jvm.JvmOverloads

class VideoView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr) {
    /**
     * Added at index 0 in init, so any other children are drawn above it.
     */
    val renderView = RenderView(context)
    /**
     * Read through renderView on each access, so it reflects whatever player renderView currently
     * holds.
     */
    private val player: PrismPlayer?
        get() = renderView.player

    /**
     * One Rect that is refilled and reused; getSourceRect hands out this same mutable instance.
     */
    private val sourceRect = Rect()
    /**
     * Private, so it can only be set from the XML attribute in init.
     */
    private var shutterEnabled: Boolean
        get() = renderView.shutterEnabled
        set(value) {
            renderView.shutterEnabled = value
        }
    var surfaceViewEnabled: Boolean
        get() = renderView.surfaceViewEnabled
        set(value) {
            renderView.surfaceViewEnabled = value
        }

    var scaleAnimateDurationMs: Long
        get() = renderView.scaleAnimateDurationMs
        set(value) {
            renderView.scaleAnimateDurationMs = value
        }

    var renderViewGravity: Int
        get() = renderView.gravity
        set(value) {
            renderView.gravity = value
        }

    var mirrorEnabled: Boolean
        get() = renderView.mirrorEnabled
        set(value) {
            renderView.mirrorEnabled = value
        }

    /**
     * Each attribute falls back to renderView's current value, so an attribute that is not set
     * keeps renderView's own default. The exception is scaleAnimateDurationMs, which falls back to
     * 200.
     */
    init {
        addView(renderView, 0)
        val array =
            context.obtainStyledAttributes(attributes, R.styleable.VideoView)
        surfaceViewEnabled = array.getBoolean(
            R.styleable.VideoView_surfaceViewEnabled,
            surfaceViewEnabled
        )
        scaleAnimateDurationMs =
            array.getInt(
                R.styleable.VideoView_scaleAnimateDurationMs,
                200
            ).toLong()
        shutterEnabled = array.getBoolean(R.styleable.VideoView_shutterEnabled, shutterEnabled)
        renderViewGravity = array.getInt(R.styleable.VideoView_renderViewGravity, renderViewGravity)
        mirrorEnabled = array.getBoolean(R.styleable.VideoView_mirrorEnabled, mirrorEnabled)
        // Recycled only after all attributes are read, because TypedArray may not be used after
        // recycle.
        array.recycle()
    }

    fun attachPlayer(player: PrismPlayer?) {
        renderView.attachPlayer(player)
        renderView.getWindowVisibleDisplayFrame(sourceRect)

        // Before the first layout, width and height are 0, so nothing is reported here;
        // onSizeChanged reports the size once layout happens.
        if (width > 0 && height > 0) {
            PlayerProperties.fromPlayer(player).viewportSize = IntSize(
                    width,
                    height
                )
        }

    }

    fun detachPlayer() {
        // Taken before detaching so the zero viewport goes to the player that was attached,
        // whatever renderView.player holds afterwards.
        val detachedPlayer = player
        renderView.detachPlayer()
        PlayerProperties.fromPlayer(detachedPlayer).viewportSize = IntSize(
                0,
                0
            )
    }

    /**
     * Passes 0 for the height, leaving that dimension to captureFrame.
     */
    fun captureFrameByWidth(width: Int): Bitmap? = captureFrame(width, 0)

    fun captureFrame(width: Int = 0, height: Int = 0): Bitmap? = renderView.captureFrame(width, height)

    fun renderBitmap(bitmap: Bitmap): Bitmap? = renderView.copyCurrentFrame(bitmap)


    /**
     * Same as captureFrame with both sizes at 0.
     */
    fun getCurrentFrame(): Bitmap? = captureFrame()



    /**
     * These delegates read and write renderView's properties directly, so a change through
     * VideoView is immediately a change on renderView.
     */
    var displayMode by renderView::displayMode

    var rotationDegree by renderView::rotationDegree
    var rotationMode by renderView::rotationMode
    var disableScaleMode by renderView::disableScaleMode


    var scaleMode by renderView::scaleMode


    var currentWidth by renderView::currentWidth
    var currentHeight by renderView::currentHeight
    var maxHeight by renderView::maxHeight
    var minHeight by renderView::minHeight
    var maxX by renderView::maxX
    var maxY by renderView::maxY
    var scaleModeChangeCallback by renderView::scaleModeChangeCallback
    var onSizeChangeCallback by renderView::onSizeChangeCallback
    var onBindRenderViewCallback by renderView::onBindRenderViewCallback


    fun getSourceRect(): Rect {
        // Refreshed on every call, so the result matches the window's visible frame at the time of
        // the call.
        renderView.getWindowVisibleDisplayFrame(sourceRect)
        return sourceRect
    }

    /**
     * Returns the same flag that setScaling writes.
     */
    fun isRenderReady() = renderView.isScaling

    fun isSurfaceReady() = renderView.isProjectionActive()

    fun destroy() {
        Logger.error(TAG, "onDestroy:")
        renderView.releaseProjection()
    }

    fun pause() {
        Logger.error(TAG, "onPause:")
        // The projection is paused before the player hears LIFECYCLE_PAUSED; resume uses the same
        // order.
        renderView.pauseProjection()
        player?.sendAction("LIFECYCLE_PAUSED")
    }

    fun resume() {
        Logger.error(TAG, "onResume:")
        renderView.resumeProjection()
        player?.sendAction("LIFECYCLE_RESUMED")
    }

    fun handleTouchEvent(event: MotionEvent?) = renderView.handleTouchEvent(event)


    fun resetScale(animate: Boolean = false) = renderView.setAnimateLayout(animate)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reports portrait (true) or landscape (false); other orientations are ignored.
        PlayerProperties.fromPlayer(player).isPortrait = when (newConfig?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> false
                Configuration.ORIENTATION_PORTRAIT -> true
                else -> return
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are derived from the video size, so the view can size itself to the
        // video rather than to the raw specs from the parent.
        val ms = VideoMeasure.makeVideoMeasureSpecs(
            renderView.videoWidth,
            renderView.videoHeight,
            widthMeasureSpec,
            heightMeasureSpec
        )
        super.onMeasure(ms.first, ms.second)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs for every layout size change, which keeps the viewport in step after attachPlayer's
        // one-time report.
        PlayerProperties.fromPlayer(player).viewportSize = IntSize(
                w,
                h
            )
    }

    fun scaleTo(factor: Float, targetScaleMode: Int) {
        renderView.setZoom(factor, targetScaleMode)
    }

    fun applyCameraMode(cameraMode: CameraMode) = renderView.setCameraMode(cameraMode)

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        renderView.setVideoSize(videoWidth, videoHeight)
    }

    val videoWidth: Int
        get() = renderView.videoWidth

    val videoHeight: Int
        get() = renderView.videoHeight


    /**
     * Searches renderView's descendants for a ResizableSurfaceView and returns null when there is
     * none. Otherwise it returns Unit, always passing false as the first argument.
     */
    fun fixViewport(toCollapse: Boolean): Unit? = (renderView.findDescendantMatching {
        it is ResizableSurfaceView
    } as? ResizableSurfaceView)?.fixViewport(false, toCollapse)

    fun unfixViewport(): Unit? = (renderView.findDescendantMatching {
        it is ResizableSurfaceView
    } as? ResizableSurfaceView)?.unfixViewport(false)


    /**
     * Also drives isRenderReady, which reads this flag back.
     */
    fun setScaling(value: Boolean) {
        renderView.isScaling = value
    }

    companion object {
        private const val TAG = "VideoView"
    }
}

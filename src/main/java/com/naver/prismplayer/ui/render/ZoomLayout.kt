/*
 * Pinch-zooms and pans the first VideoView found among this layout's descendants, driven by
 * gesture callbacks from VideoGestureDetector. bind finds the video view and an optional minimap,
 * then subscribes to player state and position so that scaleEnd can reset the zoom when they
 * change. onScale2 multiplies a running zoom into the view's scaleX/scaleY and sets its pivot, and
 * onTouchEvent2 moves the pivot with one-finger drags. Each change is mirrored to the minimap
 * viewport. The shared isTooltipVisible flag marks a zoom in progress: it is set on the first
 * scale step, cleared on reset, and gates both panning and the double-tap reset.
 */
package com.naver.prismplayer.ui.render

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.extensions.findViewsByType
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.video.VideoView

open class ZoomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, VideoGestureDetector.GestureListener {

    protected var uiContext: PrismUiContext? = null
        private set

    protected var currentVideoView: VideoView? = null
        private set
    /**
     * currentVideoView is still null when this initializer runs, so scaleMode starts null until
     * bind assigns it.
     */
    private var scaleMode: Int? = currentVideoView?.scaleMode

    /**
     * Set when a pinch ends, so the next pan move only records a new raw baseline instead of
     * moving the pivot; that move clears it again.
     */
    private var pinchActive : Boolean = false
    /**
     * Counts MOVE events skipped since the last ACTION_UP; it is reset only there.
     */
    private var panSampleCount : Int = 0

    companion object {
        private const val PAN_WARMUP_COUNT = 3

    }

    private var miniMapView: ZoomMiniMapView? = null

    /**
     * Cumulative product of the detector's scale factors; 1 means unzoomed.
     */
    private var zoom: Float = 1f
    private var panOffsetX: Float = 0f
    private var panOffsetY: Float = 0f
    /**
     * NaN means there is no drag baseline yet; ACTION_DOWN sets it and ACTION_UP clears it.
     */
    private var lastRawX: Float = Float.NaN
    private var lastRawY: Float = Float.NaN
    /**
     * Float.MAX_VALUE means no upper limit unless the maxZoomFactor attribute supplies one.
     */
    protected var maxZoomFactor: Float = Float.MAX_VALUE
        private set
    private var pinchZoomEnabled: Boolean = true

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ZoomLayout).run {
            maxZoomFactor = getFloat(R.styleable.ZoomLayout_maxZoomFactor, maxZoomFactor)
            pinchZoomEnabled = getBoolean(R.styleable.ZoomLayout_pinchZoomEnabled, pinchZoomEnabled)
            recycle()
        }
    }

    /**
     * Returns the video view to a scale of 1, either animated or at once, and hides the tooltip
     * first in every case where a video view exists.
     */
    private fun scaleEnd(cancel: Boolean, animWithBounce: Boolean = false) {
        val currentVideoView = currentVideoView ?: return

        uiContext?.isTooltipVisible?.value = false

        if (uiContext?.isResumable == false) {
            // This changes the video view's own duration, so later animations also run with zero
            // length.
            currentVideoView.scaleAnimateDurationMs = 0L
        }

        // A cancelling reset while zooming is not allowed stops here, after the tooltip is hidden,
        // and leaves the scale as it is.
        if (cancel && !canPinchZoom) return
        if (canSmoothPinchZoom) {
            // The zoom field keeps its old value during the animation and becomes 1 only in
            // onAnimationEnd.
            val animator = ValueAnimator.ofFloat(zoom, 1f).apply {
                duration = currentVideoView.scaleAnimateDurationMs
                addUpdateListener { animator ->
                    currentVideoView.scaleX = animator.animatedValue as Float
                    currentVideoView.scaleY = animator.animatedValue as Float
                    requestLayout()
                    miniMapView?.updateViewport(currentVideoView)
                }
                if (animWithBounce) {
                    // The bounce is requested only from onScaleEnd2 when zoom < 1, so for example
                    // 0.8 swings briefly past 1 before settling there.
                    interpolator = OvershootInterpolator()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        zoom = 1f
                    }
                })
            }
            animator.start()
        } else {
            zoom = 1f
            currentVideoView.scaleX = zoom
            currentVideoView.scaleY = zoom
            miniMapView?.updateViewport(currentVideoView)
        }
    }

    /**
     * A step that would pass the limit is dropped, not clamped: with a max of 3, a zoom of 2.8 and
     * a factor of 1.1, the result 3.08 is rejected and the zoom stays at 2.8. There is no lower
     * bound here; values below 1 are undone in onScaleEnd2.
     */
    override fun onScale2(detector: ScaleGestureDetector, speedRate: Float) {
        if (!pinchZoomEnabled || !canPinchZoom) {
            return
        }

        if (maxZoomFactor != Float.MAX_VALUE) {
            if ((zoom * detector.scaleFactor) > maxZoomFactor) {
                return
            }
        }

        val currentVideoView = currentVideoView ?: return

        zoom *= detector.scaleFactor

        // The pivot is taken only on the first step of a zoom, before the flag is set, so later
        // steps scale around that first focus point.
        if (uiContext?.isTooltipVisible?.value == false) {
            currentVideoView.pivotX = detector.focusX
            currentVideoView.pivotY = detector.focusY
        }
        currentVideoView.scaleX = zoom
        currentVideoView.scaleY = zoom
        if (uiContext?.isTooltipVisible?.value == false) {
            uiContext?.isTooltipVisible?.value = true
        }

        miniMapView?.updateViewport(currentVideoView)
    }

    override fun onScaleEnd2(detector: ScaleGestureDetector, speedRate: Float) {
        pinchActive = true
        // A zoom of 1 or above is kept after the fingers lift; only zooming out below 1 bounces
        // back.
        if (zoom < 1f) {
            scaleEnd(true, true)
        }
    }

    override fun onDoubleTap(ev: MotionEvent): Boolean {
        if (uiContext?.isTooltipVisible?.value == true) {
            // While zoomed, the reset is posted to the view's message queue and the tap is
            // consumed.
            post {
                scaleEnd(true, false)
            }
            return true
        }
        return super.onDoubleTap(ev)
    }

    override fun onTouchEvent2(event: MotionEvent) {
        if (!pinchZoomEnabled || !canPinchZoom) return // 설정으로 비활성화 시 팬 처리 건너뜀
        if (uiContext?.isTooltipVisible?.value == false) return
        // Multi-touch events are ignored so that a pinch does not also pan.
        if (event.pointerCount != 1) return
        // 음소거 상태가 아니면 뷰 포트 이동 비활성
        if (uiContext?.player?.isPlayingContent != true) return

        val currentVideoView = currentVideoView ?: return

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                panOffsetX = 0f
                panOffsetY = 0f
                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // The first three moves after each release are ignored.
                if (panSampleCount < PAN_WARMUP_COUNT) {
                    panSampleCount++
                    return
                }
                val rawX = event.rawX
                val rawY = event.rawY
                panOffsetX += rawX - lastRawX
                panOffsetY += rawY - lastRawY

                // Dragging moves the pivot the opposite way: pivotX 100 with a +30 px drag becomes
                // 70, clamped to 0..width. A NaN baseline yields NaN offsets, which this check
                // skips before the baseline is set below.
                if (!lastRawX.isNaN() && !lastRawY.isNaN() && !pinchActive) {
                    currentVideoView.pivotX = (currentVideoView.pivotX - panOffsetX).coerceAtLeast(0f)
                        .coerceAtMost(currentVideoView.width.toFloat())
                    currentVideoView.pivotY = (currentVideoView.pivotY - panOffsetY).coerceAtLeast(0f)
                        .coerceAtMost(currentVideoView.height.toFloat())
                    miniMapView?.updateViewport(currentVideoView)
                }
                pinchActive = false
                lastRawX = rawX
                lastRawY = rawY
                panOffsetX = 0f
                panOffsetY = 0f
            }

            MotionEvent.ACTION_UP -> {
                panOffsetX = 0f
                panOffsetY = 0f
                lastRawX = Float.NaN
                lastRawY = Float.NaN
                panSampleCount = 0
            }

        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // Only the first VideoView and the first minimap among the descendants are used.
        currentVideoView = findViewsByType(VideoView::class.java).firstOrNull()
        miniMapView = findViewsByType(ZoomMiniMapView::class.java).firstOrNull()

        scaleMode = currentVideoView?.scaleMode

        uiContext.playerState.subscribe {
            // A state change while no content plays resets the zoom without a bounce.
            if (uiContext.player?.isPlayingContent == true) return@subscribe
            // Here scaleEnd is called with cancel false, so it proceeds even though canPinchZoom
            // is false while no content plays.
            if (uiContext.isTooltipVisible?.value == true) {
                scaleEnd(false)
            }
        }

        uiContext.currentPosition.subscribe {
            // Whenever the emitted value differs from the stored scaleMode, it is stored and a
            // cancelling reset runs.
            if (scaleMode != it) {
                scaleMode = it
                scaleEnd(true)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // With these cleared, scaleEnd, onScale2 and panning all return early until the next bind.
        this.uiContext = null
        this.currentVideoView = null
    }

    protected open val canPinchZoom: Boolean
        get() {
            // Any unknown state, such as a null uiContext or null values, blocks zooming. It is
            // allowed only while content plays, not in an ad, not loading, and with keep-screen-on and
            // subtitles off.
            if (currentVideoView == null) return false
            if (uiContext?.player?.isPlayingAd() != false) return false
            if (uiContext?.isLoading?.value != false) return false
            if (uiContext?.player?.isPlayingContent != true) return false
            if (uiContext?.isKeepScreenOn?.value != false) return false
            if (uiContext?.isSubtitleEnabled?.value != false) return false
            // read, but does not change the result
            uiContext?.isControlsVisible?.value
            return true
        }

    /**
     * It currently gives the same result as canPinchZoom; when false, scaleEnd resets the scale at
     * once instead of animating it.
     */
    protected open val canSmoothPinchZoom: Boolean
        get() {
            if (!canPinchZoom) return false
            // read, but does not change the result
            uiContext?.isControlsVisible?.value
            return true
        }
}

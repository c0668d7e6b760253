/*
 * Implements pinch-to-zoom for the first VideoView inside this layout. onScale2 starts a zoom on
 * an outward pinch and then applies the cumulative scale. onTouchEvent2 pans the zoomed view while
 * two or more pointers are down, and onScaleEnd2 returns it to its recorded origin through
 * restoreZoom. In borderless mode the player moves from the source view to a new VideoView on the
 * activity's content view, above a dim view. bind must run first, since it supplies uiContext,
 * sourceView and contentView; unbind, focus loss, ad streams and playback leaving content all end
 * a zoom without animation.
 */
package com.naver.prismplayer.ui.render

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.naver.prismplayer.ui.FeatureGate
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.fadeVisibility
import com.naver.prismplayer.ui.extensions.findActivity
import com.naver.prismplayer.ui.extensions.findViews
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.video.VideoView
import kotlin.properties.Delegates

/**
 * 핀치 제스처로 영상을 확대하는 레이아웃이다.
 *
 * @property maxScaleFactor 최대 확대 배율
 */
class HoverZoomLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), UiComponent,
    VideoGestureDetector.GestureListener {

    companion object {
        /**
         * Animation length in milliseconds; bind uses it only when the context is resumable and
         * otherwise sets 0.
         */
        const val defaultDuration = 200L
        const val defaultMaxScaleFactor = 3f
        /**
         * Lower clamp for the pinch scale and the scale that restoreZoom returns to.
         */
        const val minScaleFactor = 1f
    }


    // The view that is currently shown when not zooming
    private var sourceView: VideoView? = null

    /**
     * Overlay whose alpha follows scale minus one, so a scale of 1.5 gives alpha 0.5; in
     * borderless mode it is attached once to contentView and reused.
     */
    private val dimView: View = View(context)

    /**
     * The view being scaled and moved: a new VideoView in borderless mode, sourceView itself
     * otherwise, and null when no zoom is active.
     */
    private var zoomView: VideoView? = null

    /**
     * The host activity's content view, which parents the dim and zoom views and supplies the
     * visible display frame.
     */
    private var contentView: ViewGroup? = null

    /**
     * A value of 0 makes restoreZoom snap back instead of building an animator.
     */
    private var animationDuration: Long = defaultDuration

    /**
     * Writes the new value into isTooltipVisible only when it differs, then asks every ancestor to
     * stop intercepting touches while zooming so that pans reach this view.
     */
    private var isZooming by Delegates.observable(false) { _, _, value ->
        val uiContext = uiContext
        val isTooltipVisible = uiContext?.isTooltipVisible
        if (uiContext == null || isTooltipVisible == null || isTooltipVisible.value != value) {
            uiContext?.isTooltipVisible?.set(value)
        }

        parent.setParentsDisallowIntercept(value)
    }

    private var uiContext: PrismUiContext? = null

    private var animatorSet: AnimatorSet? = null

    /**
     * Reused buffers for getLocationOnScreen and getWindowVisibleDisplayFrame, so starting a zoom
     * allocates no new arrays.
     */
    private val screenLocation = IntArray(2)

    private val windowFrame = Rect()

    /**
     * Where zoomView starts and where restoreZoom puts it back.
     */
    private var originPosition: Pair<Float, Float> = Pair(0f, 0f)

    /**
     * NaN means there is no reference point yet, so the first ACTION_MOVE adds no delta.
     */
    private var lastTouchX = Float.NaN
    private var lastTouchY = Float.NaN
    private var pendingDx = 0f
    private var pendingDy = 0f

    /**
     * 최대 확대 배율이다. 기본값은 [defaultMaxScaleFactor]이다.
     */
    var maxScaleFactor: Float = defaultMaxScaleFactor

    /**
     * 테두리 없이 확대할지 여부다. true면 별도의 뷰를 화면 콘텐츠 위에 띄워 확대하고, false면 원래 뷰를 그대로 확대한다.
     */
    var borderless = true

    init {
        context.obtainStyledAttributes(
            attributes,
            R.styleable.HoverZoomLayout
        ).run {
            maxScaleFactor = getFloat(R.styleable.HoverZoomLayout_maxScaleFactor, defaultMaxScaleFactor)
            borderless = getBoolean(R.styleable.HoverZoomLayout_isBorderless, true)
            dimView.setBackgroundColor(getColor(R.styleable.HoverZoomLayout_dimColor, Color.parseColor("#B3000000")))
            // The dim starts fully transparent and only shows once a zoom drives its alpha.
            dimView.alpha = 0f
            recycle()
        }
    }

    /**
     * Recurses up the ancestor chain, applying the same flag to each parent until one has no
     * parent.
     */
    private fun ViewParent.setParentsDisallowIntercept(isEnabled: Boolean) {
        requestDisallowInterceptTouchEvent(isEnabled)
        if (parent != null) parent.setParentsDisallowIntercept(isEnabled)
    }

    /**
     * The borderless teardown only runs while a zoom is active; state is cleared in every case.
     */
    private fun stopHoverZoom() {
        if (isZooming && borderless) {
            zoomView?.detachPlayer()
            zoomView?.fadeVisibility(GONE, animationDuration)
            // The view is captured locally because clearZoomState nulls the field before the
            // delayed removal runs after the fade.
            val view = zoomView
            contentView?.postDelayed({ (view?.parent as? ViewGroup)?.removeView(view) }, animationDuration)
            sourceView?.fadeVisibility(VISIBLE, animationDuration)
            // The player goes back to the source view, undoing the detachPlayer call made when the
            // zoom started.
            sourceView?.attachPlayer(uiContext?.player)

            // Pairs with onMuteChanged(true) sent when the zoom started.
            uiContext?.dispatchUiEvent { it.onMuteChanged(false) }
        }
        clearZoomState()
    }

    /**
     * Resets flags and visibility only; it does not remove views or move the player.
     */
    private fun clearZoomState() {
        sourceView?.visibility = VISIBLE
        dimView.alpha = 0f
        isZooming = false
        animatorSet = null
        zoomView = null
    }

    private fun resetTouchDelta() {
        pendingDx = 0f
        pendingDy = 0f
        lastTouchX = Float.NaN
        lastTouchY = Float.NaN
    }

    private fun restoreZoom(animate: Boolean) {
        // Does nothing when no zoom view exists, so repeated calls from unbind, focus loss and
        // subscriptions are harmless.
        if (zoomView == null) return
        if (animate && isZooming) {
            // Restore zoomed view to original size and position
            if (animationDuration > 0) {
                animatorSet = AnimatorSet()
                    .setDuration(animationDuration)
                    .apply {
                        playTogether(
                            ValueAnimator.ofFloat(zoomView!!.scaleY, minScaleFactor)
                                .apply {
                                    addUpdateListener {
                                        zoomView?.scaleX = it.animatedValue as Float
                                        zoomView?.scaleY = it.animatedValue as Float
                                        // For example, a scale falling from 2 to 1 fades the dim
                                        // from 1 to 0.
                                        dimView.alpha = it.animatedValue as Float - 1
                                    }
                                },
                            ValueAnimator.ofFloat(zoomView!!.x, originPosition.first)
                                .apply {
                                    addUpdateListener { zoomView?.x = it.animatedValue as Float }
                                },
                            ValueAnimator.ofFloat(zoomView!!.y, originPosition.second)
                                .apply {
                                    addUpdateListener { zoomView?.y = it.animatedValue as Float }
                                }
                        )
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                stopHoverZoom()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                stopHoverZoom()
                            }
                        })
                        start()
                    }
            } else {
                zoomView?.scaleX = minScaleFactor
                zoomView?.scaleY = minScaleFactor
                dimView.alpha = minScaleFactor
                zoomView?.x = originPosition.first
                zoomView?.y = originPosition.second

                stopHoverZoom()
            }
        } else {
            zoomView?.scaleX = minScaleFactor
            zoomView?.scaleY = minScaleFactor
            zoomView?.x = originPosition.first
            zoomView?.y = originPosition.second
            stopHoverZoom()
        }
    }

    override fun onTouchEvent2(event: MotionEvent) {
        // Panning needs an active zoom and at least two pointers; every other case drops the touch
        // reference.
        if (!isZooming || event.pointerCount < 2) {
            resetTouchDelta()
            return
        }

        val uiContext = uiContext ?: run {
            resetTouchDelta()
            return
        }
        if (uiContext.player?.isPlayingContent != true || zoomView == null) {
            resetTouchDelta()
            return
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                resetTouchDelta()
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Raw screen coordinates keep the delta independent of the zoomed view moving
                // under the finger.
                val currentX = event.rawX
                val currentY = event.rawY

                // For example, a previous x of 100 and a current x of 112 move zoomView right by
                // 12 pixels.
                if (!lastTouchX.isNaN() && !lastTouchY.isNaN()) {
                    pendingDx += currentX - lastTouchX
                    pendingDy += currentY - lastTouchY
                }

                lastTouchX = currentX
                lastTouchY = currentY

                zoomView!!.x += pendingDx
                zoomView!!.y += pendingDy

                pendingDx = 0f
                pendingDy = 0f
            }

            MotionEvent.ACTION_UP -> {
                resetTouchDelta()
            }
        }
    }

    override fun onScale2(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (!FeatureGate.isEnabled()) return
        // A pinch is ignored while the restore animation runs or when any playback or UI condition
        // below is not met.
        if (animatorSet?.isStarted == true) return
        if (uiContext?.player?.isPlayingContent != true) return
        if (uiContext?.player?.isPlayingAd() == true) return
        if (uiContext?.isLoading?.value == true) return
        if (uiContext?.isControlsVisible?.value == false) return
        if (uiContext?.isSubtitleEnabled?.value == true) return

        if (isZooming) {
            animatorSet?.cancel()

            // The view scale is clamped to the range [1, maxScaleFactor], so 4.2 with the default
            // maximum becomes 3 and 0.8 becomes 1; the dim alpha uses the unclamped value.
            zoomView?.scaleX = cumulativeScaleFactor.coerceAtLeast(minScaleFactor)
                .coerceAtMost(maxScaleFactor)
            zoomView?.scaleY = cumulativeScaleFactor.coerceAtLeast(minScaleFactor)
                .coerceAtMost(maxScaleFactor)
            dimView.alpha = cumulativeScaleFactor - 1
        } else if (detector.scaleFactor >= 1f && sourceView != null && contentView != null) {
            isZooming = true

            // Locate the source view on screen
            sourceView?.renderView?.run { getLocationOnScreen(screenLocation) }
            contentView?.getWindowVisibleDisplayFrame(windowFrame)

            if (borderless) {
                // The window's visible frame is subtracted from the on-screen location, with y
                // kept at 0 or more; for example, screen y 300 with frame top 80 gives 220.
                originPosition = Pair(
                    screenLocation[0].toFloat() - windowFrame.left,
                    (screenLocation[1].toFloat() - windowFrame.top).coerceAtLeast(0f)
                )
                // The dim view is added before zoomView, so it sits beneath the zoomed video.
                if (dimView.parent == null) {
                    contentView?.addView(dimView, ViewGroup.LayoutParams(-1, -1))
                }
                sourceView?.detachPlayer()
                sourceView?.fadeVisibility(INVISIBLE, animationDuration)

                zoomView = VideoView(context).apply {
                    attachPlayer(uiContext?.player)
                    scaleMode = sourceView?.scaleMode ?: 0
                    rotationDegree = sourceView?.rotationDegree ?: 0
                    // A playback rate below 1.0, or an unknown rate (read as 0.5), pins the render
                    // view to the top; otherwise the source gravity is copied.
                    renderViewGravity = if ((uiContext?.playbackRate?.value ?: 0.5f) >= 1.0f) {
                        sourceView?.renderViewGravity ?: Gravity.CENTER
                    } else {
                        Gravity.TOP
                    }
                    x = originPosition.first
                    y = originPosition.second
                    // The new view takes the source view's current size, so zooming starts from
                    // the same footprint.
                    contentView?.addView(
                        this,
                        LayoutParams(
                            sourceView?.currentWidth ?: 0,
                            sourceView?.currentHeight ?: 0
                        )
                    )
                }
            } else {
                // Without borderless mode the source view itself is scaled in place, starting from
                // its own x and y.
                originPosition = Pair(
                    sourceView!!.x,
                    sourceView!!.y
                )
                zoomView = sourceView
            }

            uiContext?.dispatchUiEvent { it.onMuteChanged(true) }
        }
    }

    override fun onScaleEnd2(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        // The restore is animated only while the player still plays content.
        restoreZoom(uiContext?.player?.isPlayingContent == true)
    }

    override fun bind(uiContext: PrismUiContext) {
        // Later gesture and restore calls read the player through this context, so it must be set
        // before anything else here.
        this.uiContext = uiContext

        // Reset any leftover zoom state
        clearZoomState()

        // A non-resumable context gets duration 0, which makes every fade and restore instant.
        animationDuration = if (uiContext.isResumable) defaultDuration else 0

        // The first VideoView descendant becomes the zoom source; with none found, no zoom can
        // start.
        sourceView = findViews(VideoView::class.java).firstOrNull()

        contentView = findActivity()?.findViewById(android.R.id.content)

        // A state change that leaves no content playing ends a zoom immediately.
        uiContext.playerState.subscribe { if (uiContext.player?.isPlayingContent != true && isZooming) restoreZoom(false) }
        uiContext.streamType.subscribe {
            // Switching to an ad stream ends any zoom without animation.
            if (it == StreamType.AD) {
                if (isZooming) restoreZoom(false)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // The restore runs before uiContext is cleared, because stopHoverZoom reads the player
        // from it to reattach it to sourceView.
        restoreZoom(false)
        this.uiContext = null
        sourceView = null
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing window focus snaps the zoom back without animation.
        if (!hasWindowFocus) {
            restoreZoom(false)
        }
    }
}

/*
 * Pinch-zooms and drag-pans the first VideoView found among this layout's descendants by setting
 * that view's scaleX, scaleY and pivot. The player's gesture detector drives it: onScale2 grows
 * the scale through applyScale, onScaleEnd2 calls finishZoom, onTouchEvent2 shifts the pivot
 * during a one-finger drag, and onDoubleTap posts a reset. bind must run before any gesture has
 * effect, because it supplies the uiContext and finds the video view; unbind resets the scale and
 * drops both. The shared uiContext.isTooltipVisible flag acts as the zoomed marker: applyScale
 * raises it on the first zoom step and resetScale clears it, and both panning and double-tap reset
 * only act while it is true.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.ObservableState
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.video.VideoView

class ShoppingLiveCustomZoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, VideoGestureDetector.GestureListener {

    private var uiContext: PrismUiContext? = null

    private var videoView: VideoView? = null

    /**
     * Last raw pointer position. NaN means no drag is in progress; it is set that way at init and
     * on ACTION_UP, and it blocks the pivot update in onTouchEvent2.
     */
    private var lastRawX: Float
    private var lastRawY: Float
    /**
     * Set by finishZoom so that the first drag move after a pinch ends only records the position
     * and does not shift the pivot.
     */
    private var pivotReset: Boolean = false
    /**
     * Counts ignored ACTION_MOVE events. It is reset only on ACTION_UP, so after the first
     * moveSkipLimit moves of a touch, every later move is handled.
     */
    private var moveCount: Int = 0
    private var zoomListener: ShoppingLiveCustomZoomLayoutListener? = null

    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var scale = 1f
    /**
     * applyScale drops a step that would pass this value; Float.MAX_VALUE turns the check off.
     */
    private var maxScale = 4.0f

    private var panEnabled: Boolean = true

    private var scaleEnabled: Boolean = true
    var zoomEnabled: Boolean = true

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ShoppingLiveCustomZoomLayout).also {
            // The scaleMode attribute value 0, which is also the default, enables pinch scaling;
            // any other value disables it.
            scaleEnabled = 0 == it.getInt(R.styleable.ShoppingLiveCustomZoomLayout_scaleMode, 0)
            it.recycle()
        }
        lastRawX = Float.NaN
        lastRawY = Float.NaN

    }


    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        this.videoView =
            this.findDescendantMatching { it is VideoView } as? VideoView
        // Locking the UI snaps the zoom back to 1 at once, without animation.
        uiContext.lockEnabled.subscribe {
            if (it) {
                resetScale(false)
            }
        }
    }

    override fun onTouchEvent2(event: MotionEvent) {
        if (!panEnabled) {
            return
        }
        // Panning only works while zoomed, which is when the tooltip flag is true.
        if (uiContext?.isTooltipVisible?.value == false) {
            return
        }

        // 한 손가락만 놓고 있는 경우에만 동작한다.
        if (event.pointerCount != 1) {
            return
        }

        //    음소거 상태가 아니라면 동작하지 않는다.
        if (uiContext?.player?.isPlayingContent != true) {
            return
        }

        val targetView: VideoView = videoView ?: return

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragOffsetX = 0f
                dragOffsetY = 0f
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // With moveSkipLimit 3, the first three moves of each touch are ignored, so small
                // jitter after a tap does not move the pivot.
                if (moveCount < moveSkipLimit) {
                    moveCount++
                    return
                }
                val rawX = event.rawX
                val rawY = event.rawY
                // Below 2x the finger delta is used as is; from 2x up it is divided by the scale.
                // For example, at scale 3 a 30 px drag moves the pivot 10 px.
                val scaleRatio = if (scale < 2f) 1f else 1 / scale
                dragOffsetX += (rawX - lastRawX) * scaleRatio
                dragOffsetY += (rawY - lastRawY) * scaleRatio
                // The pivot moves against the finger and is clamped to the view bounds. For
                // example, pivotX 500 with a +40 px drag becomes 460.
                if (!lastRawX.isNaN() && !lastRawY.isNaN() && !pivotReset) {
                    targetView.pivotX =
                        (targetView.pivotX - dragOffsetX)
                            .coerceAtLeast(0f)
                            .coerceAtMost(targetView.width.toFloat())
                    targetView.pivotY =
                        (targetView.pivotY - dragOffsetY)
                            .coerceAtLeast(0f)
                            .coerceAtMost(targetView.height.toFloat())
                }
                // The offsets are zeroed after every move, so each move applies only its own
                // delta.
                pivotReset = false
                lastRawX = rawX
                lastRawY = rawY
                dragOffsetX = 0f
                dragOffsetY = 0f
            }
            MotionEvent.ACTION_UP -> {
                dragOffsetX = 0f
                dragOffsetY = 0f
                lastRawX = Float.NaN
                lastRawY = Float.NaN
                moveCount = 0
            }
        }

    }

    override fun onScale2(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (!scaleEnabled || !zoomEnabled) {
            return
        }
        applyScale(detector)
    }

    override fun onScaleEnd2(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (!scaleEnabled || !zoomEnabled) {
            return
        }
        finishZoom()
    }

    fun applyScale(scaleGestureDetector: ScaleGestureDetector) {
        if (!isZoomAllowed()) {
            return
        }
        // A step past maxScale is dropped, not clamped: 3.5 × 1.2 = 4.2 > 4 is ignored. At or
        // below 1 the field snaps to 1, but the view's scale is left as it is; finishZoom's reset
        // restores the view.
        if (maxScale != Float.MAX_VALUE && (scale * scaleGestureDetector.scaleFactor) > maxScale) {
            return
        } else if ((scale * scaleGestureDetector.scaleFactor) <= 1f) {
            scale = 1f
            return
        }

        val targetView: VideoView = videoView ?: return

        scale *= scaleGestureDetector.scaleFactor
        // The pivot follows the pinch focus only while not yet zoomed. Later steps keep the pivot,
        // so panning can move it.
        if (uiContext?.isTooltipVisible?.value == false) {
            targetView.pivotX = scaleGestureDetector.focusX
            targetView.pivotY = scaleGestureDetector.focusY
        }
        targetView.scaleX = scale
        targetView.scaleY = scale

        // Only the first zoom step notifies the listener and raises the zoomed flag.
        if (uiContext?.isTooltipVisible?.value == false) {
            zoomListener?.onScaleChanged(true)
            uiContext?.isTooltipVisible?.set(true)
        }
    }

    fun finishZoom() {
        pivotReset = true
        if (scale <= 1f) {
            resetScale(true, true)
        }
    }

    fun resetScale(animation: Boolean, bounceEffect: Boolean = false) {

        val targetView: VideoView = videoView ?: return

        uiContext?.isTooltipVisible?.set(false)
        // When not resumable, the duration is forced to 0 and any animated reset ends at once.
        if (uiContext?.isResumable == false) {
            targetView.scaleAnimateDurationMs = 0L
        }
        // Hidden controls or animation=false snap to 1 at once. Otherwise the field keeps its old
        // value until the animation ends, so a pinch during the animation multiplies the old
        // scale.
        if (uiContext?.isControlsVisible?.value == false || !animation) {
            targetView.scaleX = 1f
            targetView.scaleY = 1f
            scale = 1f
        } else {
            val animator =
                ValueAnimator.ofFloat(scale, 1f).setDuration(targetView.scaleAnimateDurationMs)
            animator.addUpdateListener { animation: ValueAnimator ->
                targetView.scaleX = animation.animatedValue as Float
                targetView.scaleY = animation.animatedValue as Float
                requestLayout()
            }
            if (bounceEffect) {
                animator.interpolator = OvershootInterpolator()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    scale = 1f
                }
            })
            animator.start()
        }
        // The listener gets false right away, even while an animated reset is still running.
        zoomListener?.onScaleChanged(false)

    }



    /**
     * Zoom needs every check below to pass; a missing player or missing state counts as not
     * allowed.
     */
    private fun isZoomAllowed(): Boolean {
        // Do not allow zooming while ad is playing.
        val ctx: PrismUiContext = uiContext ?: return false
        val player: PrismPlayer = ctx.player ?: return false
        if (player.isPlayingAd()) {
            return false
        }
        // Do not allow zooming while loading.
        val isLoading: ObservableState<Boolean> =
            ctx.isLoading ?: return false
        if (isLoading.value == true) {
            return false
        }
        if (!player.isPlayingContent) {
            return false
        }
        // Do not allow zooming while subtitle is enabled.
        val isSubtitleEnabled: ObservableState<Boolean> =
            ctx.isSubtitleEnabled ?: return false
        if (isSubtitleEnabled.value == true) {
            return false
        }
        // A keep-screen-on value of true also blocks zooming.
        val isZoomRestricted: ObservableState<Boolean> =
            ctx.isKeepScreenOn ?: return false
        if (isZoomRestricted.value == true) {
            return false
        }
        return true
    }

    override fun unbind(uiContext: PrismUiContext) {
        resetScale(false)
        this.uiContext = null
        this.videoView = null
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        uiContext?.isTooltipVisible?.value.let {
            if (it == true) {
                // When zoomed, the tap is consumed and an animated reset is posted to run after
                // the current event. Otherwise the default double-tap handling applies.
                post { resetZoomDeferred(this@ShoppingLiveCustomZoomLayout) }
                return true
            }
            return super.onDoubleTap(event)
        }
    }

    fun setListener(listener: ShoppingLiveCustomZoomLayoutListener) {
        this.zoomListener = listener
    }

    /**
     * onScaleChanged gets true on the first zoom step of a gesture and false on every reset.
     */
    interface ShoppingLiveCustomZoomLayoutListener {
        fun onScaleChanged(isScaleChanged: Boolean)
    }

    companion object {
        private val moveSkipLimit = 3

        private fun resetZoomDeferred(layout: ShoppingLiveCustomZoomLayout) {
            layout.resetScale(true)
        }
    }

}

/*
 * Draws a countdown ring around an image that fills clockwise from the top over progressDurationMs
 * while the player waits to move to the next video. Player state, finish behavior and next-item
 * updates from the bound PrismUiContext start or stop the ring and pick its color. Attaching to
 * the window or gaining focus also starts it, while detaching or losing focus stops it. When the
 * ring completes, or when the user taps the view, the view sets isReplayPending and sends one
 * onNextButtonChanged event, and the pending flag keeps a second trigger from sending another.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.utils.DisplayUtils

open class CircleProgressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null
    private var animation: ProgressAnimation? = null
    /**
     * Arc length in degrees, from 0 up to 360, read by onDraw.
     */
    private var sweepAngle = 0f
    private var defaultColor = ContextCompat.getColor(context, R.color.circle_progress_default)
    private var strokeColor = defaultColor
    private val paint = Paint()
    private var bounds = RectF()
    var progressDurationMs = 3000L
    var strokeWidth = DisplayUtils.dpToPx(resources.displayMetrics, DEFAULT_STROKE_WIDTH).toFloat()

    init {
        // Runs before the XML attributes are read, so the paint starts with the default stroke
        // width and color. Each later start calls resetProgress again.
        resetProgress()
        context.obtainStyledAttributes(attrs, R.styleable.CircleProgressImageView, defStyleAttr, 0).apply {
            progressDurationMs = getInt(R.styleable.CircleProgressImageView_progressDurationMs, progressDurationMs.toInt()).toLong()
            defaultColor = getColor(R.styleable.CircleProgressImageView_progressColor, defaultColor)
            strokeWidth = getDimension(R.styleable.CircleProgressImageView_strokeWidth, strokeWidth)

            recycle()
        }

        isClickable = true
    }

    /**
     * The bounds are inset by half the stroke so the arc stays inside the view: width 100 and
     * stroke 6 give a rect from 3 to 97. The bounds change only when layoutParams exist, and they
     * use the size at call time.
     */
    private fun resetProgress() {
        sweepAngle = 0f
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        layoutParams?.apply {
            bounds = RectF(
                strokeWidth / 2,
                strokeWidth / 2,
                width - strokeWidth / 2,
                height - strokeWidth / 2
            )
        }
    }

    private fun startProgressAnimation() {
        // A disabled or non-visible view never starts a countdown.
        if (isEnabled && visibility == View.VISIBLE) {
            resetProgress()
            animation = ProgressAnimation(this).apply {
                duration = progressDurationMs
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                        // no op
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        if (animation == null || !isEnabled) {
                            return
                        }

                        // If a replay or next action is already pending, for example from a tap,
                        // the completed ring does not send a second event.
                        if (uiContext?.isReplayPending?.value == true) {
                            return
                        }

                        uiContext?.apply {
                            isReplayPending.set(true)
                        }

                        uiContext?.dispatchUiEvent {
                            it.onNextButtonChanged(false, NextButtonType.NONE)
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        // no op
                    }
                })
            }
            startAnimation(animation)
        }
    }

    private fun stopProgressAnimation() {
        resetProgress()
        // The listener is removed before cancel, so a cancelled countdown does not run the end
        // logic and send an event.
        animation?.setAnimationListener(null)
        animation?.cancel()
        animation = null
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        isEnabled = true
        uiContext.playerState.subscribe {
            // Any state other than FINISHED, such as a new playback starting, clears the ring.
            if (it != PrismPlayer.State.FINISHED) {
                stopProgressAnimation()
            }
        }

        uiContext.finishBehavior.subscribe {
            when (it) {
                VideoFinishBehavior.REPLAY_VIEW -> stopProgressAnimation()
                VideoFinishBehavior.NEXT_VIDEO -> startProgressAnimation()
                else -> {
                    // no op
                }
            }
        }

        uiContext.nextItem.subscribe {
            // The new color shows only after the next resetProgress, which runs when the next
            // countdown starts.
            strokeColor = if (it.isHighlighted) {
                ContextCompat.getColor(context, R.color.circle_progress_highlighted)
            } else defaultColor
        }

    }

    override fun unbind(uiContext: PrismUiContext) {
        stopProgressAnimation()
        isEnabled = false
        this.uiContext = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startProgressAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // START_ANGLE 270 puts the start of the arc at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(bounds, START_ANGLE, sweepAngle, false, paint)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            startProgressAnimation()
        } else if (hasWindowFocus.not()) {
            stopProgressAnimation()
        }
    }

    override fun performClick(): Boolean {
        uiContext?.apply {
            // Only the first tap while nothing is pending sends the next-video event.
            // super.performClick still runs either way.
            if (isReplayPending.value) {
                return@apply
            }

            isReplayPending.set(true)
            dispatchUiEvent {
                it.onNextButtonChanged(true, NextButtonType.NEXT_VIDEO)
            }
        }
        return super.performClick()
    }

    /**
     * Sweeps from the angle held when it was created, which is 0 after resetProgress, up to 360.
     * At interpolatedTime 0.5 the sweep is 180, so the arc forms a half circle.
     */
    inner class ProgressAnimation(private val view: CircleProgressImageView) : Animation() {
        private val startAngle = view.sweepAngle
        private val endAngle = 360f

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            view.sweepAngle = startAngle + (endAngle - startAngle) * interpolatedTime
            view.requestLayout()
        }
    }

    companion object {

        /**
         * In dp, converted to pixels for the default strokeWidth.
         */
        private const val DEFAULT_STROKE_WIDTH = 3f
        private const val START_ANGLE = 270f
    }
}

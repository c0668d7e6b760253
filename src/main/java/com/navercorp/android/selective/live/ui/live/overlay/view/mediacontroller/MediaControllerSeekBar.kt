/*
 * Draws a horizontal playback bar with three bands (played, buffered, remaining) and a round
 * thumb, and turns horizontal touches into positions on a 0..max scale. Setting progress, max or
 * buffered, or changing the touch state, only schedules a redraw. onDraw then works out every
 * pixel position from those values and the view width. During a drag the thumb follows the finger
 * through touchedThumbPositionX while onSeeking reports each position, and on release
 * onSeekComplete receives the progress under the finger. The thumb size is animated one step per
 * frame inside onDraw, which keeps calling invalidate while a step is taken.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.live.R
import kr.seldedor.libs.messagebus.MessageBus

class MediaControllerSeekBar : View {
    /**
     * Playback position in the same units as max and buffered; the setter schedules a redraw but
     * does not clamp the value.
     */
    var progress: Long = 0
        set(value) {
            field = value
            this.invalidate()
        }
    var max: Long = 0
        set(value) {
            field = value
            this.invalidate()
        }
    var buffered: Long = 0
        set(value) {
            field = value
            this.invalidate()
        }

    private var onSeekCompleteListener: OnSeekCompleteListener? = null
    private var onSeekingListener: OnSeekingListener? = null

    private var thumbRect = RectF()
    /**
     * Full target diameter; currentThumbSize is the diameter drawn in the present animation frame.
     */
    private var thumbSize = 0f
    private var currentThumbSize = 0f
    /**
     * Center X of the thumb in view pixels; it follows the finger while touching and is reset to
     * the progress position on frames drawn while not touching.
     */
    private var touchedThumbPositionX = 0

    /**
     * Stays -1 until the touching setter or one of the height setters runs.
     */
    private var currentHeight = -1f
    private var activeHeight = 0f
    private var inactiveHeight = 0f

    // The bar's height follows the touch state.
    private var touching = false
        set(value) {
            field = value
            currentHeight = if (value) activeHeight else inactiveHeight
        }
    private var handlerVisible = true

    private var thumbPaint = Paint()
    private var bgPaint = Paint()
    private var bufferedPaint = Paint()
    private var progressPaint = Paint()

    constructor(context: Context) : super(context) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.init()
    }

    private fun init() {
        bgPaint.color =
            ContextCompat.getColor(context, R.color.grayscale_dark_000_opacity_50)
        bufferedPaint.color =
            ContextCompat.getColor(context, R.color.transparent)
        progressPaint.color =
            ContextCompat.getColor(context, R.color.red_100)

        this.thumbPaint.isAntiAlias = true
        this.thumbPaint.color =
            ContextCompat.getColor(context, R.color.red_100)

        this.isClickable = true
    }

    /**
     * Stores the finger position for the next onDraw and reports it, with the progress it maps to,
     * to the seeking listener if one is set.
     */
    private fun setThumbPosition(positionX: Int) {
        this.touchedThumbPositionX = positionX

        val onSeekingListeners = this.onSeekingListener
        onSeekingListeners?.onSeeking(positionX, getProgressFromPositionX(positionX))
    }

    /**
     * Maps pixels to progress linearly: with max 60000 and width 1000, x 250 is 0.25 of max,
     * giving 15000. The input is not clamped here.
     */
    fun getProgressFromPositionX(positionX: Int): Long {
        return (this.max * (positionX.toFloat() / this.width)).toLong()
    }

    /**
     * Reverses getProgressFromPositionX: progress 15000 of max 60000 on a 1000px bar gives x 250.
     */
    val thumbPositionX: Int
        get() = (this.width * (this.progress.toFloat() / this.max)).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Each band starts where the one to its left ends: remaining spans buffered..width,
        // buffered spans progress..buffered, and played spans 0..progress.
        val bufferedPosX =
            (this.width * (this.buffered.toFloat() / this.max)).toInt()
        val videoPosX = this.thumbPositionX

        // Drawing at -translationY cancels the view's vertical translation, so the bars keep their
        // on-screen position while the view moves.
        val translateY = -this.translationY
        val posX = bufferedPosX

        canvas.drawRect(
            posX.toFloat(),
            translateY,
            this.width.toFloat(),
            translateY + currentHeight,
            bgPaint
        )
        canvas.drawRect(
            videoPosX.toFloat(),
            translateY,
            posX.toFloat(),
            translateY + currentHeight,
            bufferedPaint
        )
        canvas.drawRect(
            0.toFloat(),
            translateY,
            videoPosX.toFloat(),
            translateY + currentHeight,
            progressPaint
        )

        // With thumbSize 40, growth starts at 4 and multiplies by 1.5 per frame (6, 9, 13.5,
        // 20.25, 30.4) until it passes 0.6429 of the target, about 25.7. After that it grows by
        // 1.05 per frame, capped at 40.
        var animating = false
        if (handlerVisible) {
            if (touching) {
                if (this.currentThumbSize == 0f) {
                    this.currentThumbSize = (thumbSize * 0.1).toFloat()
                }

                if (this.currentThumbSize < (thumbSize * MIN_THUMB_RATIO)) {
                    this.currentThumbSize *= ONE_STEP_FAST_SCALE_UP.toFloat()
                    animating = true
                } else if (this.currentThumbSize < (thumbSize * MAX_THUMB_RATIO)) {
                    this.currentThumbSize *= ONE_STEP_SCALE_UP.toFloat()
                    animating = true
                } else {
                    animating = false
                }
                if (this.currentThumbSize > (thumbSize * MAX_THUMB_RATIO)) {
                    this.currentThumbSize = (thumbSize * MAX_THUMB_RATIO).toFloat()
                }
            } else {
                // After release the thumb jumps back to the progress position and shrinks by 1.05
                // per frame down to the 0.6429 floor.
                this.touchedThumbPositionX = videoPosX

                this.currentThumbSize /= ONE_STEP_SCALE_UP.toFloat()
                animating = true
                if (this.currentThumbSize < (thumbSize * MIN_THUMB_RATIO)) {
                    this.currentThumbSize = (thumbSize * MIN_THUMB_RATIO).toFloat()
                }
            }
        } else {
            // With the handle hidden, the size divides by 1.5 per frame and is set to zero below
            // 0.01.
            if (this.currentThumbSize > 0) {
                this.currentThumbSize /= ONE_STEP_FAST_SCALE_UP.toFloat()
                animating = true
                if (this.currentThumbSize < 0.01) {
                    this.currentThumbSize = 0f
                }
            } else {
                animating = false
            }
        }

        // draw thumb
        if (this.currentThumbSize > 0f) {
            // The rect spans the full view height, so the circle is centered vertically in the
            // view and ignores the bar's shifted top.
            thumbRect.set(
                this.touchedThumbPositionX - this.currentThumbSize / 2,
                0f,
                this.touchedThumbPositionX + this.currentThumbSize / 2,
                this.height.toFloat()
            )

            // Clamping keeps the whole circle inside the view: with width 1000 and size 40, a
            // finger at x 5 gives center 20, and a finger at x 995 gives 980.
            var centerX = thumbRect.centerX()
            if ((centerX - this.currentThumbSize / 2) < 0) {
                centerX = this.currentThumbSize / 2
            }
            if (centerX > (this.width - this.currentThumbSize / 2)) {
                centerX = (this.width - this.currentThumbSize / 2)
            }

            canvas.drawCircle(
                centerX,
                thumbRect.centerY(),
                this.currentThumbSize / 2,
                thumbPaint
            )
        }

        // Requesting another frame from inside onDraw drives the size animation.
        if (animating) {
            this.invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!this.isEnabled) {
            return super.onTouchEvent(event)
        }

        // Keeps parents from intercepting once the gesture starts; this is released on up,
        // outside, cancel and setEnabled.
        this.parent.requestDisallowInterceptTouchEvent(true) // Disallow parent to get touch event
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                MessageBus.getInstance().dispatch(R.id.CMD_CANCEL_HIDE_CONTROLLER, null)

                touching = true
                this.setThumbPosition(event.x.toInt())
                this.invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                MessageBus.getInstance().dispatch(R.id.CMD_CANCEL_HIDE_CONTROLLER, null)

                this.setThumbPosition(event.x.toInt())
                this.invalidate()
                return true
            }

            MotionEvent.ACTION_UP -> {
                MessageBus.getInstance().dispatch(R.id.CMD_CANCEL_HIDE_CONTROLLER, null)

                touching = false
                // Only release reports completion. The x is clamped to the bar first, so letting
                // go past either end seeks to 0 or max.
                if (this.onSeekCompleteListener != null) {
                    this.onSeekCompleteListener?.onSeekComplete(
                        this.getProgressFromPositionX(
                            event.x.toInt().coerceIn(0, this.width)
                        )
                    )
                }
                this.invalidate()
                this.parent.requestDisallowInterceptTouchEvent(false)
                return true
            }

            // Ends the drag without a seek-complete callback; the thumb then goes back to the
            // progress position.
            MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                MessageBus.getInstance().dispatch(R.id.CMD_CANCEL_HIDE_CONTROLLER, null)

                touching = false
                this.invalidate()
                this.parent.requestDisallowInterceptTouchEvent(false)
                return true
            }

            else -> {}
        }
        return super.onTouchEvent(event)
    }

    /**
     * Resetting the drawn size makes the next touch restart growth from 10% of the new size.
     */
    fun setThumbSize(thumbSize: Float) {
        this.thumbSize = thumbSize
        currentThumbSize = 0f
    }

    /**
     * Takes effect at once only if it matches the current touch state; otherwise it applies when
     * touching next changes.
     */
    fun setActiveHeight(activeHeight: Float) {
        this.activeHeight = activeHeight
        if (touching) {
            currentHeight = activeHeight
        }
    }

    fun setInactiveHeight(inactiveHeight: Float) {
        this.inactiveHeight = inactiveHeight
        if (!touching) {
            currentHeight = inactiveHeight
        }
    }

    /**
     * Any enable change drops an ongoing drag without reporting a seek.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        touching = false
        this.parent.requestDisallowInterceptTouchEvent(false)
        this.invalidate()
    }

    fun setOnSeekCompleteListener(onSeekCompleteListener: OnSeekCompleteListener?) {
        this.onSeekCompleteListener = onSeekCompleteListener
    }

    fun setOnSeekingListener(onSeekingListener: OnSeekingListener?) {
        this.onSeekingListener = onSeekingListener
    }

    interface OnSeekCompleteListener {
        fun onSeekComplete(position: Long)
    }

    interface OnSeekingListener {
        fun onSeeking(positionX: Int, position: Long)
    }

    companion object {
        /**
         * Fractions of thumbSize: the floor a released thumb shrinks to and the cap a touched
         * thumb grows to.
         */
        private const val MIN_THUMB_RATIO = 0.6429
        private const val MAX_THUMB_RATIO = 1.0

        /**
         * Per-frame factors: the fast one for early growth and for hiding, the slow one near full
         * size and for shrinking after release.
         */
        private const val ONE_STEP_FAST_SCALE_UP = 1.5
        private const val ONE_STEP_SCALE_UP = 1.05
    }
}

/*
 * Draws a narrow vertical slider whose progress runs from 1 at the top to 0 at the bottom and
 * follows the finger's y position. animatedValue, driven by two ObjectAnimators, morphs the track
 * from a thin bar into a wedge that is wide at the top, and fades it in as it does so. ACTION_MOVE
 * starts the show animation and updates progress, which goes to the listener. Release, cancel or
 * being disabled mid-drag hands hide() to hider, and the next ACTION_DOWN stops it. Width is fixed
 * by padding plus thumb size, and height comes from the parent.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.Keep
import com.navercorp.android.selective.live.ui.live.overlay.core.text.DelayedActionRunner
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import kotlin.math.abs

class TextSizerView : View {

  /**
   * The value DisplayUnitUtil returns for 1.0f; every size in this view is a multiple of it.
   */
  private val DP = DisplayUnitUtil.convertDpToPxFloat(1.0f)
  private val thumbWidth = 22 * DP
  private val linePaint = Paint()
  private val thumbPaint = Paint()
  private val path = Path()
  private val pathBound = RectF()
  /**
   * Holds the pending hide() so that a new touch can stop it with stopRunner.
   */
  private val hider = DelayedActionRunner()

  private var listener: OnChangedProgressListener? = null
  private var progress = 0f
  private var pressY = 0f
  private var isSeeking = false

  private val showAnimator: ObjectAnimator
  private val hideAnimator: ObjectAnimator

  @get:Keep
  @set:Keep
  var animatedValue = 0f

  interface OnChangedProgressListener {

    fun onChangedProgress(progress: Float)
  }

  constructor(context: Context) : super(context) {
    // Integer padding is used by both the track geometry and onMeasure.
    setPadding((1 * 7 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt())
    linePaint.isAntiAlias = true
    linePaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#33666666"))

    thumbPaint.isAntiAlias = true
    thumbPaint.color = -0x1
    thumbPaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#80666666"))

    showAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 0f, 1f).apply {
      duration = 200
      // With auto-cancel, starting show or hide cancels the other one on the same property, so
      // they never fight.
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
    hideAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 1f, 0f).apply {
      duration = 200
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setPadding((1 * 7 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt())
    linePaint.isAntiAlias = true
    linePaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#33666666"))

    thumbPaint.isAntiAlias = true
    thumbPaint.color = -0x1
    thumbPaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#80666666"))

    showAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 0f, 1f).apply {
      duration = 200
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
    hideAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 1f, 0f).apply {
      duration = 200
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setPadding((1 * 7 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt(), (1 * 6 * DP).toInt())
    linePaint.isAntiAlias = true
    linePaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#33666666"))

    thumbPaint.isAntiAlias = true
    thumbPaint.color = -0x1
    thumbPaint.setShadowLayer(6 * DP, 0f, 0f, Color.parseColor("#80666666"))

    showAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 0f, 1f).apply {
      duration = 200
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
    hideAnimator = ObjectAnimator.ofFloat(this, "animatedValue", 1f, 0f).apply {
      duration = 200
      setAutoCancel(true)
      addUpdateListener { invalidate() }
    }
  }

  fun addProgressListener(listener: OnChangedProgressListener) {
    this.listener = listener
  }

  private fun show() {
    // With a single value, the animator starts from the current animatedValue, so a show that
    // interrupts a half-finished hide continues smoothly.
    showAnimator.setFloatValues(1f)
    showAnimator.start()
  }

  private fun hide() {
    hideAnimator.setFloatValues(0f)
    hideAnimator.start()
  }

  private fun makePath() {
    val path = path
    path.rewind()
    // At 0, startW and w are both 3 DP, giving a 3 DP rectangle. At 1, the bottom edge runs from
    // 10 to 12 DP and the top spans 22 DP, giving a wedge. halfH is (6+6+22)/2 = 17 DP with the
    // default padding.
    val startW = (3 - animatedValue) * DP
    val endW = thumbWidth
    val w = startW + (endW - startW) * animatedValue
    val halfH = (paddingTop + paddingBottom + thumbWidth) / 2

    path.moveTo(paddingLeft + (w - startW) / 2, height - halfH)
    path.lineTo(paddingLeft + (startW + w) / 2, height - halfH)
    path.lineTo(paddingLeft + w, halfH)
    path.lineTo(paddingLeft.toFloat(), halfH)
    path.close()
  }

  /**
   * The listener is called on every set, including repeats of the same value.
   */
  private fun setProgress(progress: Float) {
    this.progress = progress
    listener?.onChangedProgress(this.progress)
  }

  fun setInitialProgress(progress: Float) {
    setProgress(progress)
    invalidate()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (!isEnabled) {
      if (isSeeking) {
        isSeeking = false
        hider.startRunner(200) { hide() }
      }
      return false
    }
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Returning true keeps the following MOVE events coming to this view; any pending hide is
        // stopped first.
        hider.stopRunner()
        pressY = event.y
        isSeeking = false
        return true
      }

      MotionEvent.ACTION_MOVE -> {
        isSeeking = true
        // Show starts only once the drag passes the touch slop, and only if the slider is not
        // already shown or animating in.
        if (!showAnimator.isRunning
          && abs(pressY - event.y) > ViewConfiguration.get(context).scaledTouchSlop
          && animatedValue != 1f
        ) {
          show()
        }

        // calc position
        val halfH = (paddingTop + paddingBottom + thumbWidth) / 2
        // The usable track runs between halfH and height-halfH. With a height of 200 DP that is
        // 17..183 DP, so y=100 maps to 83/166 = 0.5. Values outside the track are clamped, and the
        // result is inverted so that the top gives 1.
        val range = halfH..height - halfH
        val preProgress = when {
          event.y < range.start -> 0f
          range.endInclusive <= event.y -> 1f
          else -> (event.y - range.start) / (range.endInclusive - range.start)
        }
        setProgress(1f - preProgress)

        invalidate()
        return true
      }

      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> {
        isSeeking = false
        hider.startRunner(200) { hide() }
        return false
      }
    }
    return super.onTouchEvent(event)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Width ignores the measure spec and comes to about 7+6+22 DP; height keeps what super
    // measured.
    val w = paddingLeft + paddingRight + thumbWidth
    setMeasuredDimension(w.toInt(), measuredHeight)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val animatedValue = animatedValue
    // Shifts the bar 3 DP left when hidden, and slides it back as it shows.
    canvas.translate(-(3 * DP) * (1 - animatedValue), 0f)
    makePath()
    path.computeBounds(pathBound, false)
    // Alpha goes from 76 when hidden to 153 when fully shown.
    linePaint.color = Color.argb((76 + 77 * animatedValue).toInt(), 255, 255, 255)
    if (animatedValue == 0f) {
      // Hidden state draws the path's bounds as a rectangle with corners rounded by 1 DP.
      canvas.drawRoundRect(pathBound, DP, DP, linePaint)
    } else {
      canvas.drawPath(path, linePaint)
    }
    // Thumb of radius 11 DP, centred horizontally on the path; progress 1 puts it at the top of
    // the path's bounds and 0 at the bottom.
    canvas.drawCircle(
      pathBound.centerX(),
      pathBound.bottom - pathBound.height() * progress,
      thumbWidth / 2,
      thumbPaint
    )
  }
}

/*
 * Base for text animation styles: it holds the paints, padding rects and timing values that a
 * style shares, and leaves the draw hooks empty for subclasses to fill. Each subclass supplies
 * duration and completedFrame, and may override drawText1, drawText2 and drawObject, which receive
 * a keyframe time along with the layouts and their positions. Its helpers turn a keyframe into a
 * value by linear or cubic Bezier easing, add an optional loop delay, and classify or scramble
 * characters.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.TextPaint

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

import kotlin.random.Random

abstract class TextRenderStrategy {
    /**
     * Pixels per dp, used to scale every size in dp to pixels.
     */
    protected val DP: Float = DisplayUnitUtil.convertDpToPxFloat(1f)

    abstract val duration: Long
    open var holdTime = 6000L
    val textPadding1 = Rect()
    val textPadding2 = Rect()
    abstract val completedFrame: Long
    val textPaint: TextPaint = TextPaint()
    val bgPaint: Paint = Paint().apply {
        isAntiAlias = true
    }

    val outlinePaint: TextPaint = TextPaint()
    /**
     * Only 1000 ms when doLoop is true, otherwise 0; extraDuration returns this value.
     */
    private val loopDelay: Long
        get() = if (doLoop) 1000L else 0L
    var doLoop = false

    /**
     * Ten dp in pixels.
     */
    val parentPadding = 10 * DP

    open fun updateDuration(layout1: Layout?, layout2: Layout?) {}

    open fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean = false
    ) {
    }

    open fun drawText2(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean = false
    ) {
    }

    open fun drawObject(
        keyframe: Long,
        canvas: Canvas,
        data: AnimatedTextData,
        layout1: Layout?,
        left1: Int,
        top1: Int,
        layout2: Layout?,
        left2: Int,
        top2: Int,
    ) {
    }

    protected fun getAnimatedValue(
        keyframe: Long,
        start: Long,
        duration: Long,
        startValue: Float,
        endValue: Float,
    ): Float {
        // Linear interpolation clamped to both ends; for example, start 0, duration 1000 and
        // keyframe 250 from 0 to 100 gives 25.
        if (keyframe < start) return startValue
        if (keyframe > start + duration) return endValue
        return startValue + (endValue - startValue) * ((keyframe - start) / duration.toFloat())
    }

    /**
     * Cubic Bezier easing with fixed end points (0,0) and (1,1); (p1x,p1y) and (p2x,p2y) are the inner
     * control points.
     */
    protected fun getCubicBezierValue(
        keyframe: Long,
        start: Long,
        duration: Long,
        startValue: Float,
        endValue: Float,
        p1x: Float,
        p1y: Float,
        p2x: Float,
        p2y: Float,
    ): Float {
        if (keyframe < start) return startValue
        if (keyframe > start + duration) return endValue
        // Fraction of the interval that has elapsed, from 0 to 1 inside the window.
        val targetTime = ((keyframe - start) / duration.toFloat())

        // Newton's method: solve x(t) = targetTime for t, then evaluate y(t)
        var t = 0.5f
        while (true) {
            // fx is x(t) minus targetTime, with x(t) = 3*p1x*t*(1-t)^2 + 3*p2x*t^2*(1-t) + t^3
            // expanded.
            val fx = Math.pow(t.toDouble(), 3.0).toFloat() * (3 * p1x - 3 * p2x + 1) +
                Math.pow(t.toDouble(), 2.0).toFloat() * (-6 * p1x + 3 * p2x) + 3 * p1x * t - targetTime
            val fpx = 3 * (3 * p1x - 3 * p2x + 1) * Math.pow(t.toDouble(), 2.0).toFloat() +
                2 * (-6 * p1x + 3 * p2x) * t + 3 * p1x

            val newT = (t - fx / fpx)
            // Stops once a step moves t by no more than 0.0001 and uses that last estimate.
            if (!(Math.abs(newT - t) > 0.0001f)) {
                val f =
                    (3 * p1y - 3 * p2y + 1) * Math.pow(newT.toDouble(), 3.0).toFloat() +
                        (-6 * p1y + 3 * p2y) * Math.pow(newT.toDouble(), 2.0).toFloat() + 3 * p1y * newT

                // f is the eased progress y(t), scaled onto the range from startValue to endValue.
                return startValue + (endValue - startValue) * f
            }
            t = newT
        }
    }


    open fun extraDuration(): Long {
        return loopDelay // 반복 시 delay 추가
    }

    /**
     * Replaces base with a random character from its own ASCII punctuation group or from the
     * lowercase letters; nextInt excludes its upper bound, so the first group is codes 32 to 47,
     * matching ' '..'/'. Digits, uppercase letters and non-ASCII characters fall to else and come
     * back unchanged.
     */
    fun getRandomSpecialChar(base: Char, rand: Random): Char {
        // pick a random character from the same ASCII group as base
        val nextInt = when (base) {
            in ' '..'/' -> rand.nextInt(32, 48)
            in ':'..'@' -> rand.nextInt(58, 65)
            in '['..'`' -> rand.nextInt(91, 97)
            in 'a'..'z' -> rand.nextInt(97, 123)
            in '{'..'~' -> rand.nextInt(123, 127)
            else -> return base
        }
        return nextInt.toChar()
    }

    fun isBreakChar(c: Char): Boolean {
        return c == ' ' || c == '.' || c == ',' || c == '-'
    }

    fun isNewlineChar(c: Char): Boolean {
        // Matches the newline, form feed, carriage return, next line, line separator and paragraph
        // separator characters.
        return c == '\n' || c == '\u000C' || c == '\r' || c == '\u0085' || c == '\u2028' || c == '\u2029'
    }

    init {
        bgPaint.isAntiAlias = true
    }

}

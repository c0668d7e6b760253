/*
 * Reveals a single text block line by line behind colored bars. Each line's bar widens to the
 * line's width, starting 330 after the previous line, and the text is clipped to the bar. After
 * caption3_D, all bars shrink together over caption3_DD. updateDuration derives caption3_D from
 * the line count, so it must run before drawing for the timing to fit the text. Bars of the inner
 * lines are shortened by data.leadingDP1.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import app.animation.TextStyles.resolveColor
import app.animation.TextStyles.resolveTextColor
import app.animation.TextStyles.withAlpha
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

internal class StrategyCaption3 : TextRenderStrategy() {

    private var caption3_D = 0L
    private var caption3_T_B = 0L
    private val caption3_T_BD1 = 330L
    private val caption3_T_BD2 = 500L
    private val caption3_DD = 330L
    private val maskRect = Rect()

    init {
        // Extra 5 dp of bottom padding, truncated to whole pixels.
        textPadding1.bottom = (5 * DP).toInt()
    }

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {

        bgPaint.color = withAlpha(
            data.alpha,
            resolveColor(
                data.animType,
                data.textColor
            )
        )

        textPaint.set(layout.paint)
        // Text alpha follows only data.alpha; the line-by-line reveal comes from the clip, not
        // from color.
        textPaint.color = withAlpha(
            data.alpha,
            resolveTextColor(data)
        )

        for (index in 0 until layout.lineCount) {
            // Line index widens from index * 330 over 500.
            val animatedMaxX = if (keyframe in caption3_T_B until caption3_D) {
                layout.getLineMax(index) *
                        getCubicBezierValue(
                            keyframe,
                            index * caption3_T_BD1,
                            caption3_T_BD2,
                            0f, 1f, 0.45f, 0f, 0.1f, 1f
                        )
            } else {
                // On exit, all bars shrink at once, starting at caption3_D and lasting 330.
                layout.getLineMax(index) *
                        getCubicBezierValue(
                            keyframe,
                            caption3_D,
                            caption3_DD,
                            1f, 0f, 0.33f, 0f, 0.4f, 1f
                        )
            }

            maskRect[
                    (left + textPadding1.left + layout.getLineLeft(index)).toInt(),
                    top + textPadding1.top + layout.getLineTop(index),
                    (left + textPadding1.left + layout.getLineLeft(index) + animatedMaxX).toInt()
            ] = top + textPadding1.top + layout.getLineBottom(index)

            if (index != layout.lineCount - 1) {
                if (index + 1 != layout.lineCount - 1 ||
                    layout.getLineStart(index + 1) != layout.getLineVisibleEnd(index + 1)
                ) {
                    maskRect.bottom -= (data.leadingDP1 * DP).toInt()
                }
            }

            canvas.drawRect(
                maskRect,
                bgPaint
            )

            if (excludeText) continue
            canvas.apply {
                save()
                // Clipping to the bar's horizontal extent shows only the text the bar has already
                // covered.
                clipRect(
                    maskRect.left,
                    0,
                    maskRect.right,
                    getHeight()
                )
                drawText(
                    layout.text,
                    layout.getLineStart(index),
                    layout.getLineEnd(index),
                    left + textPadding1.left + layout.getLineLeft(index),
                    top + textPadding1.top + layout.getLineBaseline(index).toFloat(),
                    textPaint
                )
                restore()
            }
        }
    }

    override val completedFrame: Long
        get() = caption3_D


    override val duration: Long
        get() = caption3_D +
                caption3_DD +
                extraDuration()


    override fun updateDuration(
        layout1: Layout?,
        layout2: Layout?
    ) {
        // A null layout leaves the previous caption3_D in place.
        layout1 ?: return
        // Multiplies by lineCount rather than lineCount - 1: 3 lines give 990 + 500 + holdTime,
        // which is 330 past the last bar's finish at 1160.
        caption3_D = layout1.lineCount * caption3_T_BD1 + caption3_T_BD2 + holdTime
    }
}

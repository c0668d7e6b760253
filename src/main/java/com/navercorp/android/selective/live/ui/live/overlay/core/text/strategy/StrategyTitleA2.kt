/*
 * Animates two text layouts as a wipe: the first slides up into view from its bottom edge, and the
 * second slides down into view from its top edge. Each is clipped so its hidden part never shows.
 * Both draw methods compute the same offset fraction from the keyframe. It goes from 1 to 0 over
 * the first 500 ms along one cubic curve, then from 0 back to 1 over 500 ms after titleA2_D along
 * another, and is multiplied by the layout height plus the gap padding. Alpha comes only from
 * data.alpha; there is no fade and no background.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

import app.animation.TextStyles

class StrategyTitleA2 : TextRenderStrategy() {
    private var titleA2_T1_B = 0L
    private val titleA2_T1_BD = 500L
    private val titleA2_D = titleA2_T1_B + titleA2_T1_BD + holdTime
    private val titleA2_DD = 500L

    init {
        // The 5 dp gap sits below the first block and above the second. It is added to each slide
        // distance so the text fully clears its clip edge.
        textPadding1.set(0, 0, 0, (5 * DP).toInt())
        textPadding2.set(0, (5 * DP).toInt(), 0, 0)
    }

    override fun drawText1(keyframe:Long, canvas: Canvas, layout: Layout, left: Int, top: Int, data: AnimatedTextData, excludeText: Boolean) {
        // outline, text
        if (data.useOutline || !excludeText) {
            textPaint.set(layout.paint)
            textPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.parseTextColor(data))
            outlinePaint.set(layout.paint)
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
            outlinePaint.color = TextStyles.withAlpha(data.alpha, TextStyles.parseOutlineColor(data.outlineColor))

            canvas.save()
            // Nothing below the first block's bottom padding is shown, so text pushed downward
            // disappears under that edge.
            canvas.clipRect(0, 0, canvas.width, top + layout.height + textPadding1.bottom)
            // At fraction 1 the lines shift by the full block height plus padding, and at 0 they
            // sit in place. For example, a height of 60 px plus 15 px padding gives a 75 px shift,
            // which moves the lines below the clip edge at top + 75.
            val xfer =
                when (keyframe) {
                    in titleA2_T1_B until titleA2_D ->
                        getCubicBezierValue(keyframe, titleA2_T1_B, titleA2_T1_BD, 1f, 0f, 0.3f, 0f, 0.1f, 1f)
                    else ->
                        getCubicBezierValue(keyframe, titleA2_D, titleA2_DD, 0f, 1f, 0.9f, 0f, 0.7f, 1f)
                }
            val cnt = layout.lineCount
            for (lidx in 0 until cnt) {
                if (data.useOutline) {
                    canvas.drawText(layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding1.left) + layout.getLineLeft(lidx),
                        (top + textPadding1.top + layout.getLineBaseline(lidx)).toFloat() + xfer * (layout.height + textPadding1.bottom),
                        outlinePaint)
                }
                if (!excludeText) {
                    canvas.drawText(layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding1.left) + layout.getLineLeft(lidx),
                        (top + textPadding1.top + layout.getLineBaseline(lidx)).toFloat() + xfer * (layout.height + textPadding1.bottom),
                        textPaint)
                }
            }
            canvas.restore()
        }
    }

    override fun drawText2(keyframe:Long, canvas: Canvas, layout: Layout, left: Int, top: Int, data: AnimatedTextData, excludeText: Boolean) {
        // outline, text
        if (data.useOutline || !excludeText) {
            textPaint.set(layout.paint)
            // The second block is drawn in the inverted text colour.
            textPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.parseInvertedTextColor(data))
            outlinePaint.set(layout.paint)
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
            outlinePaint.color = TextStyles.withAlpha(data.alpha, TextStyles.parseOutlineColor(data.outlineColor))

            canvas.save()
            // Only the area from this block's top downward is shown, so text shifted upward
            // disappears above that edge.
            canvas.clipRect(0, top, canvas.width, canvas.height)
            val xfer =
                when (keyframe) {
                    in titleA2_T1_B until titleA2_D ->
                        getCubicBezierValue(keyframe, titleA2_T1_B, titleA2_T1_BD, 1f, 0f, 0.3f, 0f, 0.1f, 1f)
                    else ->
                        getCubicBezierValue(keyframe, titleA2_D, titleA2_DD, 0f, 1f, 0.9f, 0f, 0.7f, 1f)
                }

            // Lines move up by the fraction times the height plus top padding, mirroring the
            // downward shift in drawText1.
            val cnt = layout.lineCount
            for (lidx in 0 until cnt) {
                if (data.useOutline) {
                    canvas.drawText(layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding2.left) + layout.getLineLeft(lidx),
                        (top + textPadding2.top + layout.getLineBaseline(lidx)).toFloat() - xfer * (layout.height + textPadding2.top),
                        outlinePaint)
                }
                if (!excludeText) {
                    canvas.drawText(layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding2.left) + layout.getLineLeft(lidx),
                        (top + textPadding2.top + layout.getLineBaseline(lidx)).toFloat() - xfer * (layout.height + textPadding2.top),
                        textPaint)
                }
            }
            canvas.restore()
        }
    }

    /**
     * Slide-in, hold and slide-out, plus extraDuration().
     */
    override val duration: Long get() {
        return titleA2_D + titleA2_DD + extraDuration()
    }

    /**
     * Both blocks sit fully in place from the end of the slide-in until this frame.
     */
    override val completedFrame: Long get() {
        return titleA2_D
    }
}

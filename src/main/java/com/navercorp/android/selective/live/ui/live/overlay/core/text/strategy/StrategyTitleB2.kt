/*
 * Draws text line by line with a staggered fade-in and a whole-block scale-up, then fades every
 * line out together. updateDuration sets the entry phase titleB2_D from the first layout's line
 * count, and drawText1, completedFrame and duration all read it, so it must run before drawing.
 * The outline stroke for each line is drawn under the fill with the same alpha.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyTitleB2 : TextRenderStrategy() {
    /**
     * Length of the entry-and-hold phase. Until updateDuration runs it is 0, so the fade-in branch
     * is never taken and lines only fade out.
     */
    private var titleB2_D: Long = 0L
    /**
     * This is the gap between line starts. It equals the per-line fade length, so each line starts
     * fading in just as the previous one finishes.
     */
    private val titleB2_T_BD1: Long =  11 * 60L
    private val titleB2_T_BD2: Long =  11 * 60L
    private val titleB2_DD: Long =  200L

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        if (excludeText && !data.useOutline) {
            return
        }

        // Both paints are reset from the layout paint on each call, so color or stroke changes
        // from an earlier frame do not carry over. The stroke width scales with the text size.
        textPaint.set(layout.paint)
        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize

        canvas.save()
        // t runs from 1 at keyframe 0 toward 0 at titleB2_D. The block therefore starts at 78%
        // width and 90% height about the padded box center and grows to full size.
        val t = getAnimatedValue(
            keyframe,
            0, titleB2_D,
            1.0f, 0.0f
        )
        canvas.scale(
            1.0f - t * 0.22f,
            1.0f - t * 0.1f,
            ((textPadding1.left + layout.width + textPadding1.right) / 2).toFloat(),
            ((textPadding1.top + layout.height + textPadding1.bottom) / 2).toFloat(),
        )

        for (i in 0 until layout.lineCount) {
            // alpha
            val alpha: Float = data.alpha * (if (keyframe in 0 until titleB2_D) {
                getAnimatedValue(
                    keyframe,
                    i * titleB2_T_BD1, titleB2_T_BD2,
                    0.0f, 1.0f
                )
            } else {
                // After titleB2_D, every line fades out together over titleB2_DD.
                getAnimatedValue(
                    keyframe,
                    titleB2_D, titleB2_DD,
                    1.0f, 0.0f
                )
            })

            // 외곽선
            if (data.useOutline) {
                outlinePaint.color = TextStyles.withAlpha(alpha, TextStyles.parseColor(data.outlineColor))
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    (left + textPadding1.left) + layout.getLineLeft(i),
                    (top + textPadding1.top + layout.getLineBaseline(i)).toFloat(),
                    this.outlinePaint
                )
            }

            // 텍스트
            if (!excludeText) {
                textPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    (left + textPadding1.left) + layout.getLineLeft(i),
                    (top + textPadding1.top + layout.getLineBaseline(i)).toFloat(),
                    this.textPaint
                )
            }

        }
        canvas.restore()
    }

    override val completedFrame: Long get() {
        return titleB2_D
    }

    override val duration: Long get() {
        return titleB2_D + titleB2_DD + extraDuration()
    }

    override fun updateDuration(layout1: Layout?, layout2: Layout?) {
        // A null layout counts as zero lines, leaving only holdTime. For example, three lines with
        // a holdTime of 1000 give 1000 + 3*660 = 2980.
        val lineCount: Int = layout1?.lineCount ?: 0
        // duration = hold time + line count * per-line display time
        titleB2_D = holdTime + titleB2_T_BD2 * lineCount
    }
}

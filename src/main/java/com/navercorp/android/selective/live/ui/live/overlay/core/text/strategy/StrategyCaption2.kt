/*
 * Animates two stacked text blocks. Lines of the first layout slide in from the left while fading
 * in; then lines of the second layout are revealed by a widening colored bar. Lines start one
 * every 330 across both blocks. After caption2_D both reverse: first-block lines slide back left
 * and fade, and the bars shrink. drawText1 stores the first layout's line count in
 * layoutLineCount1, and drawText2 reads it to continue the stagger, so drawText1 must run before
 * drawText2 in a frame.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import app.animation.TextStyles.resolveColor
import app.animation.TextStyles.resolveInvertedTextColor
import app.animation.TextStyles.resolveTextColor
import app.animation.TextStyles.withAlpha
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

internal class StrategyCaption2 : TextRenderStrategy() {
    private var caption2_D = 0L
    private var caption2_T_B = 0L
    /**
     * Start of the first block's fade-out, placed so the fade ends together with the slide-out.
     */
    private var caption2_A_B = 0L
    private val caption2_T_BD1 = 330L
    private val caption2_T_BD2 = 500L
    private val caption2_A_BD = 330L
    private val caption2_DD = 500L
    /**
     * First layout's line count, written by drawText1 and read by drawText2.
     */
    private var layoutLineCount1 = 0
    /**
     * Reused for each line's bar bounds, so no Rect is allocated per frame.
     */
    private val maskRect: Rect = Rect()

    init {
        // Padding given in dp, converted to pixels and truncated: below the first block and above
        // the second.
        textPadding1.bottom = (2.5 * DP).toInt()

        textPadding2.top = (2.5 * DP).toInt()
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
        // This return happens before layoutLineCount1 is written, so drawText2 then uses the count
        // stored by an earlier call.
        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        layoutLineCount1 = layout.lineCount

        for (index in 0 until layout.lineCount) {
            val animatedX: Float
            val animatedAlpha: Float

            // Entry phase runs from caption2_T_B up to caption2_D; any later keyframe takes the
            // exit branch.
            if (keyframe in caption2_T_B until caption2_D) {
                // Offset of up to half the layout width to the left; layout.width / 2 is integer
                // division, so odd widths round down. Line index starts at index * 330 and moves
                // over 500.
                animatedX = -layout.width / 2 * getCubicBezierValue(
                    keyframe,
                    index * caption2_T_BD1,
                    caption2_T_BD2,
                    1f, 0f, 0f, 0f, 0.4f, 1f
                )

                // The fade-in uses the same per-line window as the slide.
                animatedAlpha = getAnimatedValue(
                    keyframe,
                    index * caption2_T_BD1,
                    caption2_T_BD2,
                    0f,
                    1f
                )
            } else {
                // On exit, all lines leave together, starting at caption2_D and lasting
                // caption2_DD.
                animatedX = -layout.width / 2 * getCubicBezierValue(
                    keyframe,
                    caption2_D,
                    caption2_DD,
                    0f,
                    1f,
                    0f,
                    0f, 0.4f,
                    1f
                )

                // The exit fade starts at caption2_A_B and lasts 330, ending at caption2_D +
                // caption2_DD.
                animatedAlpha = getAnimatedValue(
                    keyframe,
                    caption2_A_B,
                    caption2_A_BD,
                    1f,
                    0f
                )
            }

            textPaint.color = withAlpha(
                animatedAlpha * data.alpha,
                resolveTextColor(data)
            )

            if (excludeText) continue
            canvas.apply {
                save()

                // Clipping at the block's left edge hides any part of a line still shifted past
                // it, so lines appear to emerge from that edge.
                clipRect(
                    (left + textPadding1.left),
                    0,
                    getWidth(),
                    getHeight()
                )

                drawText(
                    layout.text,
                    layout.getLineStart(index),
                    layout.getLineEnd(index),
                    left + textPadding1.left +
                            layout.getLineLeft(index) + animatedX,
                    top + textPadding1.top +
                            layout.getLineBaseline(index).toFloat(),
                    textPaint
                )
                restore()
            }
        }
    }

    override fun drawText2(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean,
    ) {
        // Bar color comes from the anim type and text color; the text drawn on the bar uses the
        // inverted color.
        bgPaint.color = withAlpha(
            data.alpha,
            resolveColor(
                data.animType,
                data.textColor
            )
        )

        textPaint.set(layout.paint)
        textPaint.color = withAlpha(
            data.alpha,
            resolveInvertedTextColor(data)
        )

        for (index in 0 until layout.lineCount) {
            val animatedMaxX = if (keyframe in caption2_T_B until caption2_D) {
                layout.getLineMax(index) *
                        getCubicBezierValue(
                            keyframe,
                            (layoutLineCount1 + index) * caption2_T_BD1,
                            caption2_T_BD2,
                            0f, 1f, 0.33f, 0f, 0.4f, 1f
                        )
            } else {
                layout.getLineMax(index) *
                        getCubicBezierValue(
                            keyframe,
                            caption2_D,
                            caption2_DD,
                            1f, 0f, 0f, 0f, 0.4f, 1f
                        )
            }

            // Indexed assignment calls Rect.set(left, top, right, bottom); the right edge moves
            // with animatedMaxX.
            maskRect[
                (left + textPadding2.left + layout.getLineLeft(index)).toInt(),
                top + textPadding2.top + layout.getLineTop(index),
                (left + textPadding2.left + layout.getLineLeft(index) + animatedMaxX).toInt()
            ] = top + textPadding2.top + layout.getLineBottom(index)

            canvas.drawRect(
                maskRect,
                bgPaint
            )

            if (excludeText) continue
            canvas.apply {
                save()
                // Text is drawn at its final position and clipped to the bar's horizontal extent,
                // so it is revealed as the bar widens.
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
                    left + textPadding2.left + layout.getLineLeft(index),
                    top + textPadding2.top + layout.getLineBaseline(index).toFloat(),
                    textPaint
                )
                restore()
            }
        }
    }

    override val completedFrame: Long
        get() = caption2_D

    override val duration: Long
        get() = caption2_D +
                caption2_DD +
                extraDuration()

    override fun updateDuration(
        layout1: Layout?,
        layout2: Layout?
    ) {
        // If either layout is null, the previous timings stay in place.
        layout1 ?: return
        layout2 ?: return
        // The last line across both blocks starts at (n - 1) * 330 and takes 500 to finish, e.g. 2
        // + 1 lines give 660 + 500 + holdTime = 1160 + holdTime.
        caption2_D = (layout1.lineCount + layout2.lineCount - 1) * caption2_T_BD1 +
                caption2_T_BD2 +
                holdTime
        // With caption2_DD at 500 and caption2_A_BD at 330, the fade starts 170 after caption2_D.
        caption2_A_B = caption2_D + caption2_DD - caption2_A_BD
    }
}

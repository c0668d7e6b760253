/*
 * Draws a lower-third caption in which a thin vertical bar grows from the canvas centre, slides
 * from the right side to the left padding, then slides back out, while two text layouts move with
 * it. drawObject computes the bar into lineRect and paints it. drawText1 and drawText2 clip to the
 * area right of lineRect, so they depend on drawObject having run earlier in the same frame. Both
 * text passes use the bar's entrance and exit windows and move by half the bar's travel, so the
 * text seems to come out from behind the bar. The timeline is an entrance and hold up to
 * completedFrame, then a 660 ms exit, plus extraDuration().
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

import app.animation.TextStyles

class StrategyLowerThird1 : TextRenderStrategy() {

    /**
     * Start of the bar's vertical growth, and the 0 ms origin of the whole timeline.
     */
    private var lower1_L_B =
        0L

    // L1의
    private val lower1_L_BD1 = 500L // 등장 시간 (ms)

    // T의
    private val lower1_T_B = 500L // L1 등장 후의 T 시작
    private val lower1_T_BD = 830L // 등장 시간

    // D의
    private val lower1_A_BD = 150L // 옅어지는 시간

    /**
     * End of the entrance and hold phase, 500 + 830 + holdTime. Keyframes up to and including this
     * value use the entrance curves, and later ones use the exit curves.
     */
    private val lower1_D =
        lower1_T_B + lower1_T_BD + holdTime // 전체 등장 지속 시간 (L1 + T)

    private val lower1_DD = 660L // 퇴장 지속 시간

    /**
     * Written by drawObject and read by both text passes as their left clip edge, so it is state
     * shared within a frame.
     */
    private val lineRect: RectF = RectF()

    /**
     * The left inset is 12 dp and the right inset is 0 for both texts. Text 1 gets 4 dp above and
     * 5 dp below, and text 2 gets the reverse.
     */
    init {
        textPadding1.set(
            (DP * 12).toInt(),
            (DP * 4).toInt(),
            0,
            (DP * 5).toInt()
        )

        textPadding2.set(
            (12 * DP).toInt(),
            (5 * DP).toInt(),
            0,
            (4 * DP).toInt()
        )
    }

    override val completedFrame: Long get() {
        return lower1_D
    }

    override val duration: Long get() {
        return (lower1_D + lower1_DD
          + extraDuration())
    }

    override fun drawObject(
        keyframe: Long,
        canvas: Canvas,
        data: AnimatedTextData,
        layout1: Layout?,
        left1: Int,
        top1: Int,
        layout2: Layout?,
        left2: Int,
        top2: Int
    ) {
        val marginTop =
            parentPadding
        // Bar height eases from 0 to the canvas height minus top and bottom parentPadding over the
        // first 500 ms. lineRect centres it vertically.
        val height =
            getCubicBezierValue(
                keyframe,
                lower1_L_B,
                lower1_L_BD1,
                0f,
                1f,
                0f,
                0f,
                0.4f,
                1f
            ).let {
                (canvas.height - marginTop * 2) * it
            }

        // Horizontal fraction, where 1 puts the bar at the right and 0 at parentPadding. During
        // the entrance it runs 1→0 over 500–1330 ms. After lower1_D it runs back 0→1 over 660 ms.
        val percentT = (when (keyframe) {
            in lower1_L_B..lower1_D -> getCubicBezierValue(
                keyframe,
                lower1_T_B,
                lower1_T_BD,
                1f,
                0f,
                0.6f,
                0.0f,
                0.2f,
                1.0f
            )

            else -> getCubicBezierValue(
                keyframe,
                lower1_D,
                lower1_DD,
                0f,
                1f,
                0.6f,
                0f,
                0.2f,
                1f
            )
        })

        // Example: width 1000, parentPadding 20 and textPadding1.left 36 give a travel of 1000 −
        // 40 − 36 = 924, so x1 moves from 944 down to 20.
        val x1 = parentPadding + (
                percentT * (canvas.width - parentPadding * 2
                    - textPadding1.left)
                )
        // The bar is 2 dp wide, and its top and bottom sit symmetrically around the canvas centre.
        lineRect.set(
            x1,
            (canvas.height - height) / 2,
            (x1 + 2 * DP),
            (canvas.height + height) / 2
        )
        // The bar fades only in the last 150 ms of the exit, starting 510 ms after lower1_D, using
        // the resolved text color.
        bgPaint.color = TextStyles.withAlpha(
            data.alpha * getAnimatedValue(keyframe, lower1_D + lower1_DD - lower1_A_BD, lower1_A_BD, 1f, 0f),
            TextStyles.resolveTextColor(data)
        )
        canvas.drawRect(lineRect,
            bgPaint
        )
    }

    override fun drawText1(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean
    ) {
        // Nothing would be drawn with no outline and the fill pass excluded, so it returns before
        // touching the canvas.
        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveTextColor(data))

        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        // Stroke width scales with text size; for example, a ratio of 0.1 at 40 px gives 4 px.
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveOutlineColor(data.outlineColor))

        canvas.save()
        // Everything left of the bar's right edge is hidden, so text positioned left of the bar is
        // invisible.
        canvas.clipRect(
            lineRect.right, 0f,
            canvas.width.toFloat(),
            canvas.height.toFloat()
        )

        // Half the bar's travel, as a negative value. With the numbers above it is (−960 + 36) / 2
        // = −462 px.
        val movePixel = (-(canvas.width - parentPadding * 2) +
                textPadding1.left) / 2f
        // The entrance fraction runs 1→0, so the text starts 462 px left, hidden by the clip, and
        // settles at its layout position. The exit fraction runs 0→1 and pulls the text left again
        // while the bar moves right, so the clip edge sweeps over it.
        val offsetX = when (keyframe) {
            in lower1_L_B..lower1_D -> {
                getCubicBezierValue(
                    keyframe,
                    lower1_T_B,
                    lower1_T_BD,
                    1f,
                    0f,
                    0f,
                    0f,
                    0.4f,
                    1f
                )
            }

            else -> {
                getCubicBezierValue(
                    keyframe,
                    lower1_D,
                    lower1_DD,
                    0f,
                    1f,
                    0.7f,
                    0f,
                    0.3f,
                    1f
                )
            }
        } * movePixel

        for (line in 0 until layout.lineCount) {
            // The outline is drawn before the fill for each line so the fill lands on top of the
            // stroke.
            if (data.useOutline) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(line),
                    layout.getLineEnd(line),
                    left + textPadding1.left +
                            layout.getLineLeft(line) + offsetX,
                    top + textPadding1.top +
                            layout.getLineBaseline(line).toFloat(),
                    outlinePaint
                )
            }

            // With excludeText set, only the outline pass runs.
            if (excludeText) continue

            canvas.drawText(
                layout.text,
                layout.getLineStart(line),
                layout.getLineEnd(line),
                left + textPadding1.left +
                        layout.getLineLeft(line) + offsetX,
                top + textPadding1.top +
                        layout.getLineBaseline(line).toFloat(),
                textPaint
            )
        }

        canvas.restore()
    }

    /**
     * Same motion as drawText1, but it uses textPadding2, the inverted text color and a different
     * entrance easing control point.
     */
    override fun drawText2(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean
    ) {
        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveInvertedTextColor(data))

        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveOutlineColor(data.outlineColor))

        canvas.save()
        canvas.clipRect(
            lineRect.right, 0f,
            (canvas.width).toFloat(),
            (canvas.height).toFloat()
        )

        // Both insets are 12 dp, so both lines travel the same distance.
        val movePixel = (-(canvas.width - parentPadding * 2) +
                textPadding2.left) / 2f

        val offsetX = when (keyframe) {
            in lower1_L_B..lower1_D -> {
                getCubicBezierValue(
                    keyframe,
                    lower1_T_B,
                    lower1_T_BD,
                    1f,
                    0f,
                    0f,
                    0f,
                    0.1f,
                    1f
                )
            }

            else -> {
                getCubicBezierValue(
                    keyframe,
                    lower1_D,
                    lower1_DD,
                    0f,
                    1f,
                    0.7f,
                    0f,
                    0.3f,
                    1f
                )
            }
        } * movePixel

        for (line in 0 until layout.lineCount) {
            if (data.useOutline) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(line),
                    layout.getLineEnd(line),
                    left + textPadding2.left +
                            layout.getLineLeft(line) + offsetX,
                    top + textPadding2.top +
                            layout.getLineBaseline(line).toFloat(),
                    outlinePaint
                )
            }

            if (excludeText) continue

            canvas.drawText(
                layout.text,
                layout.getLineStart(line),
                layout.getLineEnd(line),
                left + textPadding2.left +
                        layout.getLineLeft(line) + offsetX,
                top + textPadding2.top +
                        layout.getLineBaseline(line).toFloat(),
                textPaint
            )
        }

        canvas.restore()
    }
}

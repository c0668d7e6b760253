/*
 * Draws a two-box lower third. A first box grows rightward while its text slides in from the left
 * inside it, then a second box grows downward while its text drops in from above. Each text pass
 * paints its own box into box1 or box2 and clips the text to that box, so text outside the growing
 * box stays hidden. The stages are box 1 at 0–500 ms, text 1 at 500–1000 ms, and box 2 with text 2
 * at 1000–1500 ms, then holdTime, then a 100 ms fade. Neither pass draws an outline.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.RectF
import android.text.Layout

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

import app.animation.TextStyles

class StrategyLowerThird2 : TextRenderStrategy() {

    private var lower2_B1_B =
        0L

    private val lower2_B1_BD = 500L

    private val lower2_T1_B = 500L
    private val lower2_T1_BD = 500L

    private val lower2_B2_B = 1000L
    private val lower2_B2_BD = 500L

    /**
     * End of the entrance and hold, 1000 + 500 + holdTime. The 100 ms fade of boxes and text
     * starts here.
     */
    private val lower2_D =
        lower2_B2_B + lower2_B2_BD + holdTime

    private val lower2_DD = 100L

    /**
     * Hold each box's current animated size and double as the clip for its text.
     */
    private val box1: RectF = RectF()
    private val box2: RectF = RectF()

    /**
     * Both texts get 10 dp on every side.
     */
    init {
        textPadding1.set(
            (DP * 10).toInt(),
            (DP * 10).toInt(),
            (DP * 10).toInt(),
            (DP * 10).toInt()
        )
        textPadding2.set(
            (DP * 10).toInt(),
            (DP * 10).toInt(),
            (DP * 10).toInt(),
            (10 * DP).toInt()
        )
    }

    override val completedFrame: Long get() {
        return lower2_D
    }

    override val duration: Long get() {
        return (lower2_D + lower2_DD
          + extraDuration())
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
        // Full padded width of box 1. For example, at density 3 with a 300 px layout it is 30 +
        // 300 + 30 = 360 px.
        val movePixel1 = (textPadding1.left
                + layout.width
                + textPadding1.right)
        // Runs 0→1 over the first 500 ms, so in that example the box widens from its left edge to
        // 360 px.
        val percentT1B1 = getCubicBezierValue(
            keyframe,
            lower2_B1_B,
            lower2_B1_BD,
            0f,
            1f,
            0.7f,
            0f,
            0.7f,
            1f
        )

        val boxWidth1 = movePixel1 * percentT1B1
        box1.set(
            left.toFloat(),
            top.toFloat(),
            left + boxWidth1,
            (top + textPadding1.top
                    + layout.height
                    + textPadding1.bottom).toFloat()
        )
        // Box and text alpha both fade 1→0 from lower2_D to lower2_D + 100 ms.
        bgPaint.color = TextStyles.withAlpha(
            data.alpha * getAnimatedValue(keyframe, lower2_D, lower2_DD, 1f, 0f),
            TextStyles.resolveColor(data.animType, data.textColor)
        )
        // The box is painted before the early return, so it appears even when the text is
        // excluded.
        canvas.drawRect(box1, bgPaint)

        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(
            data.alpha * getAnimatedValue(keyframe, lower2_D, lower2_DD, 1f, 0f),
            TextStyles.resolveTextColor(data)
        )

        canvas.save()

        //Text Mask
        canvas.clipRect(box1)

        // The text starts a full box width to the left, −360 px in the example, and reaches 0 at
        // 1000 ms. Because it is clipped to box1, it slides in from the box's left edge.
        val movePixel2 = (-(textPadding1.left
                + layout.width
                + textPadding1.right))
        val percentLine2B2 = getCubicBezierValue(
            keyframe,
            lower2_T1_B,
            lower2_T1_BD,
            1f,
            0f,
            0.3f,
            0f,
            0.1f,
            1f
        )
        val offsetX = movePixel2 * percentLine2B2

        for (line in 0 until layout.lineCount) {
            // With excludeText set, every line is skipped, since this strategy has no outline
            // pass.
            if (excludeText) continue
            canvas.drawText(
                layout.text,
                layout.getLineStart(line),
                layout.getLineEnd(line),
                left + textPadding1.left + layout.getLineLeft(line) + offsetX,
                top + textPadding1.top + layout.getLineBaseline(line).toFloat(),
                textPaint
            )
        }

        canvas.restore()
    }

    override fun drawText2(
        keyframe: Long,
        canvas: Canvas,
        layout: Layout,
        left: Int,
        top: Int,
        data: AnimatedTextData,
        excludeText: Boolean
    ) {
        // Nothing of the second box or its text is drawn before 1000 ms.
        if (keyframe < lower2_B2_B) return

        val movePixel1 = (textPadding2.top + layout.height + textPadding2.bottom)
        // Height runs 0→1 over 1000–1500 ms, while the width is full from the first frame.
        val percentT2B2 = getCubicBezierValue(
            keyframe,
            lower2_B2_B,
            lower2_B2_BD,
            0f,
            1f,
            0.1f,
            0.0f,
            0.3f,
            1f
        )

        val boxHeight = movePixel1 * percentT2B2
        box2.set(
            left.toFloat(),
            top.toFloat(),
            (left + textPadding2.left + layout.width + textPadding2.right).toFloat(),
            (top + boxHeight))
        // White when textColor is exactly "black", and black for any other value, including
        // unrecognised ones.
        bgPaint.color =
            TextStyles.withAlpha(
                data.alpha * getAnimatedValue(
                    keyframe,
                    lower2_D,
                    lower2_DD,
                    1f,
                    0f
                ),
                when (data.textColor) {
                    "black" -> android.graphics.Color.WHITE
                    else -> android.graphics.Color.BLACK
                }
            )
        canvas.drawRect(box2, bgPaint)


        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(
            data.alpha * getAnimatedValue(keyframe, lower2_D, lower2_DD, 1f, 0f),
            TextStyles.resolveInvertedTextColor(data)
        )

        canvas.save()

        //Text Mask
        canvas.clipRect(box2)

        // The text starts one padded box height above its place. It lands as the box finishes
        // growing because both curves share the 1000–1500 ms window. The clip hides whatever lies
        // outside the growing box.
        val movePixel2 = (-(textPadding2.top + layout.height + textPadding2.bottom))
        val percentT2B1 = getCubicBezierValue(
            keyframe,
            lower2_B2_B,
            lower2_B2_BD,
            1f,
            0f,
            0.1f,
            0f,
            0.3f,
            1f
        )
        val offsetY = movePixel2 * percentT2B1

        for (line in 0 until layout.lineCount) {
            if (excludeText) continue
            canvas.drawText(
                layout.text,
                layout.getLineStart(line),
                layout.getLineEnd(line),
                left + textPadding1.left + layout.getLineLeft(line),
                top + textPadding1.top + layout.getLineBaseline(line) + offsetY,
                textPaint
            )
        }

        canvas.restore()
    }
}

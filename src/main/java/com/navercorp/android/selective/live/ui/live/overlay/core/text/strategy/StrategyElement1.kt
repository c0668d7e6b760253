/*
 * Draws a caption over two rounded boxes centred on the canvas, with the text sliding up and
 * fading in inside the front box. Each frame, drawText1 maps the keyframe to three values per box:
 * a growth factor, a corner radius and a scale. It also computes an alpha and a vertical offset
 * for the text. The back box runs the same curves as the front box, but it starts 100 ms earlier
 * and leaves 100 ms later. Both boxes share bgRect and bgPaint, so they are drawn in order, back
 * first, and the rect left by the front box becomes the clip for the text.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.text.Layout
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withClip
import androidx.core.graphics.withScale
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import kotlin.math.absoluteValue
import kotlin.math.min

class StrategyElement1: TextRenderStrategy() {
    /**
     * Back box start time. The fields below read it once at construction, so changing it later
     * does not move element1_B_BD1.
     */
    private var element1_B1_B1 = 0L
    /**
     * Front box start time, 100 ms after the back box.
     */
    private val element1_B2_B1 = 0L + 100
    /**
     * 0 + 100 + 230 = 330 ms is the length of every growth and radius curve. element1_B_BD2 is 165
     * ms, the length of each scale curve, so a box reaches full scale halfway through its growth.
     */
    private val element1_B_BD1 = element1_B1_B1 + 100 + 230
    private val element1_B_BD2 = element1_B_BD1 / 2

    /**
     * The text starts at 200 ms and animates over 330 ms, so its entry ends at 530 ms.
     */
    private val element1_T_B = 200L
    private val element1_T_BD = element1_B_BD1

    /**
     * 200 + 330 + holdTime. The front box and the text start leaving here, and the back box
     * leaves element1_D_D later.
     */
    private val element1_D = element1_T_B + element1_T_BD + holdTime
    /**
     * 430 = element1_D_D + element1_B_BD1, so duration ends exactly when the back box's exit,
     * starting at element1_D + 100 and lasting 330, finishes.
     */
    private val element1_DD = 430L
    private val element1_D_D = 100L

    /**
     * Reused for both boxes. After the second run it holds the front box bounds, which clip the
     * text.
     */
    private val bgRect = RectF()

    init {
        // Adds 20 dp horizontally and 15 dp vertically around the layout. The padded size sets the
        // final box size and offsets the text from left and top.
        textPadding1.set(
            (20 * DP).toInt(),
            (15 * DP).toInt(),
            (20 * DP).toInt(),
            (15 * DP).toInt()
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
        val cx = canvas.width / 2f
        val cy = canvas.height / 2f

        val width1 = layout.width + textPadding1.left + textPadding1.right
        val height1 = layout.height + textPadding1.top + textPadding1.bottom

        // Picks the axis the box grows along. A square layout counts as wide and gets delta 0.
        val isWideText = width1 >= height1

        // The back box uses a fixed colour when textColor is "white" and white otherwise, both
        // scaled by data.alpha.
        bgPaint.color = TextStyles.withAlpha(data.alpha, if (data.textColor == "white") {
            "#FF969696".toColorInt()
        } else {
            Color.WHITE
        })


        run {
            val d: Float
            val rd: Float
            val s: Float

            // The back box stays in its entry branch until element1_D + element1_D_D, so its exit
            // begins 100 ms after the front box's exit.
            if (keyframe in element1_B1_B1 until element1_D + element1_D_D) {
                // 등장
                d = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_B1_B1,
                    duration = element1_B_BD1,
                    startValue = 0f, endValue = 1f,
                    p1x = 0.4f, p1y = 0f,
                    p2x = 0.2f, p2y = 1f
                )

                // The corner radius shrinks from 100 dp to 5 dp while the box grows, turning a
                // large-radius shape into a slightly rounded rectangle.
                rd = getAnimatedValue(
                    keyframe = keyframe,
                    start = element1_B1_B1,
                    duration = element1_B_BD1,
                    startValue = DP * 100f,
                    endValue = DP * 5f
                )

                s = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_B1_B1,
                    duration = element1_B_BD2,
                    startValue = 0f, endValue = 1f,
                    p1x = 0.05f, p1y = 0.05f,
                    p2x = 0f, p2y = 1f,
                )
            } else {
                // 퇴장
                d = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_D + element1_D_D,
                    duration = element1_B_BD1,
                    startValue = 1f, endValue = 0f,
                    p1x = 0.8f, p1y = 0f,
                    p2x = 0.6f, p2y = 1f
                )

                rd = getAnimatedValue(
                    keyframe = keyframe,
                    start = element1_D + element1_D_D,
                    duration = element1_B_BD1,
                    startValue = DP * 5f,
                    endValue = DP * 100f
                )

                // The exit scale starts 165 ms into the exit and lasts 165 ms, so the box shrinks
                // to nothing during the second half of its collapse.
                s = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_D + element1_D_D + element1_B_BD2,
                    duration = element1_B_BD2,
                    startValue = 1f, endValue = 0f,
                    p1x = 1f, p1y = 0f,
                    p2x = 0.95f, p2y = 0.95f,
                )
            }

            // Starts as a square of the shorter side and widens along the longer one. For example,
            // width1 300 and height1 100 give minSize 50 and delta 100. At d = 1 the rect spans cx
            // ± 150 by cy ± 50, which is the full padded size.
            val minSize = min(width1, height1) / 2f

            bgRect.set(cx - minSize, cy - minSize, cx + minSize, cy + minSize)

            val widthHeightDiff = width1 - height1

            val delta = (widthHeightDiff / 2f).absoluteValue

            if (isWideText) {
                bgRect.left -= (delta * d)
                bgRect.right += (delta * d)
            } else {
                bgRect.top -= (delta * d)
                bgRect.bottom += (delta * d)
            }

            // Scales about the canvas centre, so the box pops out of the middle. bgRect itself
            // stays unscaled.
            canvas.withScale(s, s, cx, cy) {
                drawRoundRect(bgRect, rd, rd, bgPaint)
            }
        }


        // The front box takes its colour from resolveColor for the animation type and text colour.
        bgPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveColor(data.animType, data.textColor))

        run {
            val d: Float
            val rd: Float
            val s: Float

            // The front box exits at element1_D. Between 0 and 100 its entry curves are evaluated
            // before their start at element1_B2_B1.
            if (keyframe in element1_B1_B1 until element1_D) {
                // 등장
                d = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_B2_B1,
                    duration = element1_B_BD1,
                    startValue = 0f, endValue = 1f,
                    p1x = 0.4f, p1y = 0f,
                    p2x = 0.2f, p2y = 1f,
                )

                rd = getAnimatedValue(
                    keyframe = keyframe,
                    start = element1_B2_B1,
                    duration = element1_B_BD1,
                    startValue = DP * 100f,
                    endValue = DP * 5f
                )

                s = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_B2_B1,
                    duration = element1_B_BD2,
                    startValue = 0f, endValue = 1f,
                    p1x = 0.05f, p1y = 0.05f,
                    p2x = 0f, p2y = 1f,
                )
            } else {
                // 퇴장
                d = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_D,
                    duration = element1_B_BD1,
                    startValue = 1f, endValue = 0f,
                    p1x = 0.8f, p1y = 0f,
                    p2x = 0.6f, p2y = 1f
                )

                rd = getAnimatedValue(
                    keyframe = keyframe,
                    start = element1_D,
                    duration = element1_B_BD1,
                    startValue = DP * 5f,
                    endValue = DP * 100f
                )

                // The front box's scale collapses from element1_D + 165 to element1_D + 330.
                s = getCubicBezierValue(
                    keyframe = keyframe,
                    start = element1_D + element1_B_BD2,
                    duration = element1_B_BD2,
                    startValue = 1f, endValue = 0f,
                    p1x = 1f, p1y = 0f,
                    p2x = 0.95f, p2y = 0.95f,
                )
            }

            val minSize = min(width1, height1) / 2f

            bgRect.set(cx - minSize, cy - minSize, cx + minSize, cy + minSize)

            val widthHeightDiff = width1 - height1

            val delta = (widthHeightDiff / 2f).absoluteValue

            if (isWideText) {
                bgRect.left -= (delta * d)
                bgRect.right += (delta * d)
            } else {
                bgRect.top -= (delta * d)
                bgRect.bottom += (delta * d)
            }

            canvas.withScale(s, s, cx, cy) {
                drawRoundRect(bgRect, rd, rd, bgPaint)
            }
        }


        // Both boxes are already drawn, so this return only skips the text.
        if (!data.useOutline && excludeText) {
            return
        }


        val alpha: Float

        val y: Float

        // During entry, alpha rises from 0 to 1 and the offset falls from 60 to 0 between 200 and
        // 530 ms. The 60 is added to the baseline as raw pixels, not multiplied by DP.
        if (keyframe in 0 until element1_D) {
            alpha = getAnimatedValue(
                keyframe = keyframe,
                start = element1_T_B,
                duration = element1_T_BD,
                startValue = 0f,
                endValue = 1f
            )

            y = 60 * getCubicBezierValue(
                keyframe = keyframe,
                start = element1_T_B,
                duration = element1_T_BD,
                startValue = 1f, endValue = 0f,
                p1x = 0.4f, p1y = 0f,
                p2x = 0.2f, p2y = 1f
            )
        } else {
            // During exit, the text fades out over 330 ms from element1_D without moving,
            // alongside the front box's collapse.
            alpha = getAnimatedValue(
                keyframe = keyframe,
                start = element1_D,
                duration = element1_T_BD,
                startValue = 1f, endValue = 0f
            )
            y = 0f
        }

        textPaint.set(layout.paint)
        // The per-frame text alpha is multiplied by data.alpha, so both fades combine.
        textPaint.color = TextStyles.withAlpha(data.alpha * alpha, TextStyles.resolveTextColor(data))

        // Clips to the front box's unscaled rect, since the clip is applied outside withScale.
        // Text beyond the box's current width or height stays hidden until the box grows over it.
        canvas.withClip(bgRect) {
            for (line in 0 until layout.lineCount) {
                if (!excludeText) {
                    // Lines are drawn only when excludeText is false, at the layout's line
                    // positions shifted by the padding and by the slide offset y.
                    drawText(
                        layout.text,
                        /* start */ layout.getLineStart(line),
                        /* end */ layout.getLineEnd(line),
                        /* x */ left + textPadding1.left + layout.getLineLeft(line),
                        /* y */ top + textPadding1.top + layout.getLineBaseline(line) + y,
                        /* paint */ textPaint
                    )
                }
            }
        }

    }

    /**
     * The hold ends at element1_D, when the exit animations begin.
     */
    override val completedFrame: Long get() {
        return element1_D
    }

    /**
     * Total length is the end of the back box's exit, element1_D + 430, plus extraDuration().
     */
    override val duration: Long get() {
        return element1_D + element1_DD + extraDuration()
    }
}

/*
 * Draws a title whose solid background bar opens outward from its horizontal center and later
 * closes back. The text is clipped to that bar, slides down into place and fades in, then fades
 * out. drawText1 first sizes and draws the bar, then, unless text is excluded, draws each layout
 * line inside a clip of the bar's current bounds. The timing values are fixed at construction,
 * with titleA3_D also adding the inherited holdTime. completedFrame ends at that point, and
 * duration adds the 660 exit span plus extraDuration().
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyTitleA3 : TextRenderStrategy() {
    private var titleA3_B1_B = 0L
    private val titleA3_B1_BD = 840L

    private val titleA3_T1_B = 330L
    private val titleA3_T1_BD1 = 660L
    private val titleA3_T1_BD2 = 330L

    override val completedFrame: Long
        get() = titleA3_D

    override val duration: Long
        get() = titleA3_D + titleA3_DD + extraDuration()

    /**
     * Start of the exit phase: 330 + 660 + holdTime, for example 990 + holdTime. The bar's closing
     * curve and the text fade-out both begin here.
     */
    private val titleA3_D = titleA3_T1_B + titleA3_T1_BD1 + holdTime
    private val titleA3_DD = 660L

    private val bgRect = Rect()

    init {
        // Sets 30 dp left and right and 20 dp top and bottom around the text. The 20 dp top value
        // also sets how far above its resting line the text starts its slide.
        textPadding1.set((30 * DP).toInt(), (20 * DP).toInt(), (30 * DP).toInt(), (20 * DP).toInt())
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
        bgPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveColor(data.animType, data.textColor))
        bgRect.set(
            left,
            top,
            left + layout.width + textPadding1.left + textPadding1.right,
            top + layout.height + textPadding1.top + textPadding1.bottom,
        )
        // Keyframes below 840 widen the bar with a curve going from 0 to 1. Every later keyframe,
        // hold included, goes to the closing curve, which starts at titleA3_D and goes from 1 to 0
        // over 660.
        val bgWidth = when (keyframe) {
            in titleA3_B1_B..<titleA3_B1_BD -> {
                bgRect.width() * getCubicBezierValue(
                    keyframe,
                    titleA3_B1_B,
                    titleA3_B1_BD,
                    0f,
                    1f,
                    0.5f,
                    0f,
                    0.4f,
                    1f,
                )
            }

            else -> {
                bgRect.width() * getCubicBezierValue(
                    keyframe,
                    titleA3_D,
                    titleA3_DD,
                    1f,
                    0f,
                    0.5f,
                    0f,
                    0.4f,
                    1f,
                )
            }
        }
        // Narrows the rect symmetrically around its own center. For example, a 400 px wide rect at
        // curve value 0.5 keeps its center and becomes 200 px wide.
        bgRect.apply {
            val widthCenter = centerX()
            this.left = (widthCenter - (bgWidth / 2)).toInt()
            this.right = (widthCenter + (bgWidth / 2)).toInt()
        }
        canvas.drawRect(bgRect, bgPaint)

        if (!data.useOutline && excludeText) {
            return
        }
        textPaint.set(layout.paint)
        canvas.save()
        // Clipping to the animated bar hides any part of a glyph outside it, so text shows only as
        // far as the bar has opened.
        canvas.clipRect(bgRect)
        var dy: Float
        var alpha: Float
        when (keyframe) {
            in titleA3_B1_B..<(titleA3_T1_B + titleA3_T1_BD1) -> {
                dy = -textPadding1.top * getCubicBezierValue(
                    keyframe,
                    titleA3_T1_B,
                    titleA3_T1_BD1,
                    1f,
                    0f,
                    0f,
                    0f,
                    0.1f,
                    1f,
                )
                alpha = getAnimatedValue(keyframe, titleA3_T1_B, titleA3_T1_BD2, 0f, 1f)
            }

            else -> {
                dy = 0f
                // After the slide-in the text rests on its line, and its alpha follows the same
                // exit window as the bar.
                alpha = getAnimatedValue(keyframe, titleA3_D, titleA3_DD, 1f, 0f)
            }
        }
        // Multiplies the item's own alpha by the phase alpha; for example, 0.8 * 0.5 gives 0.4.
        textPaint.color = TextStyles.withAlpha(data.alpha * alpha, TextStyles.resolveTextColor(data))
        for (i in 0..<layout.lineCount) {
            if (!excludeText) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    left.toFloat() + textPadding1.left + layout.getLineLeft(i),
                    top + textPadding1.top + layout.getLineBaseline(i) + dy,
                    textPaint,
                )
            }
        }
        canvas.restore()
    }
}

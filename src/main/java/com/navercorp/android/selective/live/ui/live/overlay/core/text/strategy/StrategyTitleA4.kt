/*
 * Renders a two-part title made of a first text block, a second block drawn with swapped padding,
 * and a thin slanted stroke centered on the canvas between them. drawObject, drawText1 and
 * drawText2 each compute the same alpha from the keyframe. It fades in over 0..500 and fades out
 * over 500 starting at titleA4_D = 500 + holdTime, so all three pieces appear and disappear
 * together. Each text method draws an optional outline pass before the fill for every line, so the
 * fill lands on top of the stroke. drawText2 differs from drawText1 only in using textPadding2 and
 * the inverted text color.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class StrategyTitleA4 : TextRenderStrategy() {
    private var titleA4_E_B = 0L
    private val titleA4_E_BD = 500L

    override val completedFrame: Long
        get() = titleA4_D

    override val duration: Long
        get() = titleA4_D + titleA4_DD + extraDuration()

    /**
     * Completed frame and start of the fade-out: 500 + holdTime.
     */
    private val titleA4_D = titleA4_E_BD + holdTime
    private val titleA4_DD = 500L

    private val objRect = Rect()
    private val objPaint =
        Paint().apply {
            isAntiAlias = true
        }

    init {
        // Leaves an 18 dp gap below the first block and an 18 dp gap above the second; drawObject
        // places its stroke in this space.
        textPadding1.set(0, 0, 0, (18 * DP).toInt())
        textPadding2.set(0, (18 * DP).toInt(), 0, 0)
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
        top2: Int,
    ) {
        // Without the first layout there is no edge to anchor the stroke to, so nothing is drawn.
        layout1 ?: return

        // Keyframes 0..<500 fade in; all later ones, hold included, go to the fade-out call that
        // starts at titleA4_D. The item's own alpha scales the result.
        val alpha =
            data.alpha * when (keyframe) {
                in titleA4_E_B..<titleA4_E_BD -> {
                    getAnimatedValue(keyframe, titleA4_E_B, titleA4_E_BD, 0f, 1f)
                }

                else -> {
                    getAnimatedValue(keyframe, titleA4_D, titleA4_DD, 1f, 0f)
                }
            }
        objPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))

        // Places the top at the bottom edge of the padded first block, raised by 8 dp, so the 16
        // dp tall stroke straddles that edge.
        objRect.top =
            (top1 + textPadding1.top + layout1.height + textPadding1.bottom - (8 * DP)).toInt()
        // Makes the stroke two pixels wide around the canvas center; for example, a canvas width
        // of 1080 gives left 539 and right 541. The horizontal position ignores left1.
        objRect.left = (canvas.width / 2f - 1).toInt()
        objRect.right = (canvas.width / 2f + 1).toInt()
        objRect.bottom = (objRect.top + (16 * DP)).toInt()

        canvas.save()
        // Rotating around the rect's own center tilts the bar 40 degrees without moving it.
        // save/restore keeps the rotation from affecting later drawing.
        canvas.rotate(40f, objRect.exactCenterX(), objRect.exactCenterY())
        canvas.drawRect(objRect, objPaint)
        canvas.restore()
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
        // Returns only when neither outline nor fill would be drawn. With an outline, excludeText
        // still lets the stroke pass run.
        if (!data.useOutline && excludeText) {
            return
        }

        val alpha =
            data.alpha * when (keyframe) {
                in titleA4_E_B..<titleA4_E_BD -> {
                    getAnimatedValue(keyframe, titleA4_E_B, titleA4_E_BD, 0f, 1f)
                }

                else -> {
                    getAnimatedValue(keyframe, titleA4_D, titleA4_DD, 1f, 0f)
                }
            }

        textPaint.set(layout.paint)
        textPaint.color =
            TextStyles.withAlpha(alpha, TextStyles.resolveTextColor(data))
        // Copies the layout paint so the outline uses the same font and size as the fill. The
        // stroke width scales with text size; for example, ratio 0.1 at 48 px text gives a 4.8 px
        // stroke.
        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(alpha, TextStyles.parseColor(data.outlineColor))

        // For each line, the outline is drawn before the fill at identical coordinates, so the
        // fill is painted over the stroke.
        for (i in 0..<layout.lineCount) {
            if (data.useOutline) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    left.toFloat() + textPadding1.left + layout.getLineLeft(i),
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    outlinePaint,
                )
            }
            if (!excludeText) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    left.toFloat() + textPadding1.left + layout.getLineLeft(i),
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    textPaint,
                )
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
        if (!data.useOutline && excludeText) {
            return
        }

        val alpha =
            data.alpha * when (keyframe) {
                in titleA4_E_B..<titleA4_E_BD -> {
                    getAnimatedValue(keyframe, titleA4_E_B, titleA4_E_BD, 0f, 1f)
                }

                else -> {
                    getAnimatedValue(keyframe, titleA4_D, titleA4_DD, 1f, 0f)
                }
            }

        textPaint.set(layout.paint)
        // Uses the same layout handling as drawText1, but the inverted text color sets the second
        // block apart.
        textPaint.color = TextStyles.withAlpha(alpha, TextStyles.resolveInvertedTextColor(data))
        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(alpha, TextStyles.parseColor(data.outlineColor))

        for (i in 0..<layout.lineCount) {
            if (data.useOutline) {
                // Offsets use textPadding2, whose 18 dp top pushes this block below the gap that
                // holds the stroke.
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    left.toFloat() + textPadding2.left + layout.getLineLeft(i),
                    top + textPadding2.top + layout.getLineBaseline(i).toFloat(),
                    outlinePaint,
                )
            }
            if (!excludeText) {
                canvas.drawText(
                    layout.text,
                    layout.getLineStart(i),
                    layout.getLineEnd(i),
                    left.toFloat() + textPadding2.left + layout.getLineLeft(i),
                    top + textPadding2.top + layout.getLineBaseline(i).toFloat(),
                    textPaint,
                )
            }
        }
    }
}

/*
 * Draws a fading title: the text and, when enabled, a background box behind each line, with
 * rounded corners and curved fillets where lines of different width meet. drawText1 computes one
 * alpha factor from the keyframe. The factor rises over the first 500 ms, holds, then falls over
 * 500 ms from titleA1_D, and it scales both the background colour and the text colour. The
 * background is built inside a saved layer: each non-empty line's rectangle is filled, then cutBG
 * and cutBGEnd clear corner wedges with a CLEAR transfer mode or paint fillets with the normal
 * one, while curRect and prevRect carry the line above between calls. Outline and text are drawn
 * afterwards, on top of the box.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.Layout

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

import kotlin.math.abs
import kotlin.math.min

import app.animation.TextStyles

class StrategyTitleA1 : TextRenderStrategy() {
    private var titleA1_T1_B = 0L
    private val titleA1_T1_BD = 500L
    /**
     * The fade-in and hold end and the fade-out starts at 0 + 500 + holdTime. This is fixed when
     * the object is built, and completedFrame reports it.
     */
    private val titleA1_D = titleA1_T1_B + titleA1_T1_BD + holdTime
    /**
     * Length of the fade-out that starts at titleA1_D.
     */
    private val titleA1_DD = 500L

    /**
     * Scratch path, rewound before each corner shape. cutBG and cutBGEnd share it with curRect
     * (the line being drawn) and prevRect (the last non-empty line above it).
     */
    private val bgCutter = Path()
    /**
     * Erases pixels wherever a shape is drawn. It only touches the layer opened in drawText1, so
     * corners turn transparent without disturbing what lies under the title.
     */
    private val xferClear = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val curRect = RectF()
    private val prevRect = RectF()
    /**
     * Corner radius in pixels. It is also the threshold below which neighbouring line edges are
     * snapped together.
     */
    private val radius = 6 * DP

    init {
        // The horizontal padding widens each line's box; the vertical padding shifts content down
        // inside the layer.
        textPadding1.set((10 * DP).toInt(), (2 * DP).toInt(), (10 * DP).toInt(), (2 * DP).toInt())
    }

    /**
     * Shapes the join at the top of curRect. With no line directly above, it clears both top
     * corners outside a quarter curve of the given radius. Otherwise it treats the left and right
     * edges separately. Where curRect sticks out past prevRect, it paints a concave fillet beside
     * prevRect's bottom and rounds curRect's outer top corner. Where curRect is narrower, it
     * rounds prevRect's bottom corner and paints a fillet beside curRect's top. Equal edges get
     * nothing, and the caller's transfer mode is restored at the end.
     */
    private fun cutBG(canvas: Canvas, prevEmpty: Boolean, radius: Float) {
        val oldXfer = bgPaint.xfermode
        bgPaint.xfermode = xferClear
        if (prevEmpty) {
            bgCutter.rewind()
            bgCutter.moveTo(curRect.left, curRect.top)
            bgCutter.rLineTo(radius, 0f)
            bgCutter.rQuadTo(-radius, 0f, -radius, radius)
            bgCutter.rLineTo(0f, -radius)
            bgCutter.close()
            bgPaint.xfermode = xferClear
            canvas.drawPath(bgCutter, bgPaint)

            bgCutter.rewind()
            bgCutter.moveTo(curRect.right, curRect.top)
            bgCutter.rLineTo(0f, radius)
            bgCutter.rQuadTo(0f, -radius, -radius, -radius)
            bgCutter.rLineTo(radius, 0f)
            bgCutter.close()
            bgPaint.xfermode = xferClear
            canvas.drawPath(bgCutter, bgPaint)
        }
        else {
            // The curve is capped at half the step so the fillet and the rounded corner fit side
            // by side. Since drawText1 snaps smaller steps away, any step that reaches here is at
            // least radius, so rr lies between radius/2 and radius. For example, radius 18 px and
            // a 20 px step give rr = 10.
            var rr = min(radius, abs((curRect.left - prevRect.left) / 2))
            // The current line reaches further left: the wedge left of prevRect's bottom-left
            // corner is filled, then curRect's top-left corner is rounded off.
            if (curRect.left < prevRect.left) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.left, prevRect.bottom)
                bgCutter.rLineTo(-rr, 0f)
                bgCutter.rQuadTo(rr, 0f, rr, -rr)
                bgCutter.rLineTo(0f, rr)
                bgCutter.close()
                bgPaint.xfermode = oldXfer
                canvas.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.left, curRect.top)
                bgCutter.rLineTo(0f, rr)
                bgCutter.rQuadTo(0f, -rr, rr, -rr)
                bgCutter.rLineTo(-rr, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                canvas.drawPath(bgCutter, bgPaint)
            }
            else if (curRect.left > prevRect.left) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.left, prevRect.bottom)
                bgCutter.rLineTo(0f, -rr)
                bgCutter.rQuadTo(0f, rr, rr, rr)
                bgCutter.rLineTo(-rr, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                canvas.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.left, curRect.top)
                bgCutter.rLineTo(0f, rr)
                bgCutter.rQuadTo(0f, -rr, -rr, -rr)
                bgCutter.rLineTo(rr, 0f)
                bgCutter.close()
                bgPaint.xfermode = oldXfer
                canvas.drawPath(bgCutter, bgPaint)
            }

            // The right edge follows the same steps with the directions mirrored.
            rr = min(radius, abs((curRect.right - prevRect.right) / 2))
            if (curRect.right > prevRect.right) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.right, prevRect.bottom)
                bgCutter.rLineTo(0f, -rr)
                bgCutter.rQuadTo(0f, rr, rr, rr)
                bgCutter.rLineTo(-rr, 0f)
                bgCutter.close()
                bgPaint.xfermode = oldXfer
                canvas.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.right, curRect.top)
                bgCutter.rLineTo(0f, rr)
                bgCutter.rQuadTo(0f, -rr, -rr, -rr)
                bgCutter.rLineTo(rr, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                canvas.drawPath(bgCutter, bgPaint)
            }
            else if (curRect.right < prevRect.right) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.right, prevRect.bottom)
                bgCutter.rLineTo(-rr, 0f)
                bgCutter.rQuadTo(rr, 0f, rr, -rr)
                bgCutter.rLineTo(0f, rr)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                canvas.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.right, curRect.top)
                bgCutter.rLineTo(rr, 0f)
                bgCutter.rQuadTo(-rr, 0f, -rr, rr)
                bgCutter.rLineTo(0f, -rr)
                bgCutter.close()
                bgPaint.xfermode = oldXfer
                canvas.drawPath(bgCutter, bgPaint)
            }
        }

        bgPaint.xfermode = oldXfer
    }

    /**
     * Rounds both bottom corners of prevRect with the full radius, closing the block that ended on
     * the line above. It returns at once when no block is open, so runs of empty lines add no
     * shapes.
     */
    private fun cutBGEnd(canvas: Canvas, prevEmpty: Boolean, radius: Float) {
        if (prevEmpty) return

        val oldXfer = bgPaint.xfermode
        bgCutter.rewind()
        bgCutter.moveTo(prevRect.left, prevRect.bottom)
        bgCutter.rLineTo(0f, -radius)
        bgCutter.rQuadTo(0f, radius, radius, radius)
        bgCutter.rLineTo(-radius, 0f)
        bgCutter.close()
        bgPaint.xfermode = xferClear
        canvas.drawPath(bgCutter, bgPaint)

        bgCutter.rewind()
        bgCutter.moveTo(prevRect.right, prevRect.bottom)
        bgCutter.rLineTo(-radius, 0f)
        bgCutter.rQuadTo(radius, 0f, radius, -radius)
        bgCutter.rLineTo(0f, radius)
        bgCutter.close()
        bgPaint.xfermode = xferClear
        canvas.drawPath(bgCutter, bgPaint)

        bgPaint.xfermode = oldXfer
    }

    override fun drawText1(keyframe:Long, canvas: Canvas, layout: Layout, left: Int, top: Int, data: AnimatedTextData, excludeText: Boolean) {
        // Before titleA1_D the factor animates from 0 to 1 over the first 500 ms. From titleA1_D
        // on it animates from 1 to 0 over titleA1_DD. The factor multiplies data.alpha.
        val alpha = data.alpha * when (keyframe) {
            in titleA1_T1_B until titleA1_D ->
                getAnimatedValue(keyframe, titleA1_T1_B, titleA1_T1_BD, 0f, 1f)
            else ->
                getAnimatedValue(keyframe, titleA1_D, titleA1_DD, 1f, 0f)
        }

        if (data.useBG) {
            // The background colour comes from data.textColor, parsed with data.animType, with the
            // animated alpha applied.
            bgPaint.color = TextStyles.withAlpha(alpha, TextStyles.parseColor(data.animType, data.textColor))
            // An offscreen layer the size of the padded block keeps the CLEAR cuts local. The
            // translate applies to everything drawn until restore.
            canvas.saveLayer(left.toFloat(), top.toFloat(), (left + layout.width + textPadding1.left + textPadding1.right).toFloat(), (top + layout.height + textPadding1.top + textPadding1.bottom).toFloat(), null)
            canvas.translate(0f, textPadding1.top.toFloat())

            val cnt = layout.lineCount
            // True while no non-empty line is open above. It starts true so the first line gets
            // both top corners rounded.
            var prevEmpty = true
            for (lidx in 0 until cnt) {
                // A line counts as empty when it has no characters or, for any line but the last,
                // exactly one (its line break). An empty line ends the current block: its bottom
                // corners are rounded, and the next line opens a new block.
                if (layout.getLineStart(lidx) == layout.getLineEnd(lidx) + if (lidx == layout.lineCount - 1) 0 else -1) {
                    cutBGEnd(canvas, prevEmpty, radius)
                    prevEmpty = true
                    continue
                }

                // The box spans the line's text plus both horizontal paddings; its top and bottom
                // come from the layout's line bounds.
                curRect.set(
                    left + layout.getLineLeft(lidx),
                    top + layout.getLineTop(lidx).toFloat(),
                    left + layout.getLineRight(lidx) + textPadding1.left + textPadding1.right,
                    top + layout.getLineBottom(lidx).toFloat())

                // Edges are truncated to whole pixels. A continuing line starts exactly at the
                // previous bottom, so stacked boxes touch with no gap or overlap.
                curRect.left = curRect.left.toInt().toFloat()
                curRect.right = curRect.right.toInt().toFloat()
                curRect.top = if (prevEmpty) curRect.top.toInt().toFloat() else prevRect.bottom
                curRect.bottom = curRect.bottom.toInt().toFloat()

                // Edges that differ from the line above by less than radius are snapped to it,
                // because so small a step leaves no room for a curve. For example, with radius 18
                // px, lefts of 100 and 110 both become 100.
                if (!prevEmpty) {
                    if (radius > abs(curRect.left - prevRect.left))
                        curRect.left = prevRect.left
                    if (radius > abs(curRect.right - prevRect.right))
                        curRect.right = prevRect.right
                }

                // The rectangle is filled before cutBG adjusts its joins. prevRect is updated only
                // afterwards because cutBG reads the old value.
                canvas.drawRect(curRect, bgPaint)
                cutBG(canvas, prevEmpty, radius)
                prevRect.set(curRect)
                prevEmpty = false
            }

            // Closes the final block if the last line was not empty.
            cutBGEnd(canvas, prevEmpty, radius)

            // Composites the layer, corners cut, back onto the canvas and undoes the translate.
            canvas.restore()
        }

        // outline, text
        if (data.useOutline || !excludeText) {
            // The paints are copied from the layout so the font and size match, then recoloured
            // with the same animated alpha. Stroke width scales with text size; for example, a
            // ratio of 0.1 at 40 px gives 4 px.
            textPaint.set(layout.paint)
            textPaint.color = TextStyles.withAlpha(alpha, TextStyles.parseTextColor(data))
            outlinePaint.set(layout.paint)
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
            outlinePaint.color = TextStyles.withAlpha(alpha, TextStyles.parseOutlineColor(data.outlineColor))

            val cnt = layout.lineCount
            for (lidx in 0 until cnt) {
                // For each line the outline is drawn before the fill so the fill sits on top. Both
                // use the padded origin, so the text lines up inside its background box.
                if (data.useOutline) {
                    canvas.drawText(
                        layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding1.left) + layout.getLineLeft(lidx),
                        (top + textPadding1.top + layout.getLineBaseline(lidx)).toFloat(),
                        outlinePaint)
                }
                if (!excludeText) {
                    canvas.drawText(
                        layout.text,
                        layout.getLineStart(lidx),
                        layout.getLineEnd(lidx),
                        (left + textPadding1.left) + layout.getLineLeft(lidx),
                        (top + textPadding1.top + layout.getLineBaseline(lidx)).toFloat(),
                        textPaint)
                }
            }
        }
    }

    /**
     * Fade-in, hold and fade-out, plus extraDuration().
     */
    override val duration: Long get() {
        return titleA1_D + titleA1_DD + extraDuration()
    }

    /**
     * Frame at which the title is fully shown and the fade-out begins.
     */
    override val completedFrame: Long get() {
        return titleA1_D
    }
}

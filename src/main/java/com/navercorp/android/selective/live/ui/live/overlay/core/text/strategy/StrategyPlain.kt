/*
 * Draws a static text block whose optional background follows each line's width. The background
 * forms one continuous shape, with rounded outer corners and concave fillets where a line is wider
 * or narrower than the one above it. drawText1 paints that background into an offscreen layer.
 * Each non-empty line gets a rectangle, cutBG clears or fills small corner wedges against the
 * previous rectangle held in prevRect, and cutBGEnd rounds the bottom corners when a run of lines
 * ends. Outline and fill text are drawn after the layer is restored. duration and completedFrame
 * are both zero and keyframe is not read, so every frame looks the same.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.strategy

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.Layout
import app.animation.TextStyles
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import kotlin.math.abs
import kotlin.math.min

class StrategyPlain : TextRenderStrategy() {
    /**
     * Scratch path reused for every corner wedge; each use rewinds it first, so no shape carries
     * over from one wedge to the next.
     */
    private val bgCutter: Path = Path()
    /**
     * CLEAR erases the pixels under a wedge; inside the layer opened in drawText1 it only punches
     * holes in that layer, not in what the canvas held before.
     */
    private val xferClear: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * The rectangle of the line being drawn; cutBG reads it as a field, so drawText1 must set it
     * before calling.
     */
    private val curRect: RectF = RectF()
    /**
     * The rectangle of the last non-empty line; cutBG and cutBGEnd use it as the line above the
     * current one.
     */
    private val prevRect: RectF = RectF()
    /**
     * Corner radius in pixels, and also the distance below which a line's edge snaps to the
     * previous line's edge.
     */
    private val radius = 6 * DP

    init {
        // The background reaches 10dp past the text on each side and 2dp above and below;
        // drawText1 adds these to the layer bounds, the rectangles and the text origin.
        textPadding1.set((10 * DP).toInt(), (2 * DP).toInt(), (10 * DP).toInt(), (2 * DP).toInt())
    }

    override val duration: Long get() {
        return 0
    }

    override val completedFrame: Long get() {
        return 0L
    }

    /**
     * Shapes the top of curRect. At the start or after an empty line, both top corners are rounded
     * with the full radius. Otherwise each side is handled alone: the wider rectangle's corner is
     * cleared round, and the inner corner where the two meet gets a concave fillet filled in the
     * original mode. Each wedge is the area between a corner point and a quadratic curve. The mode
     * is put back at the end so the next drawRect paints normally.
     */
    private fun cutBG(c: Canvas, prevEmpty: Boolean, radius: Float) {
        val originalXf = bgPaint.xfermode
        bgPaint.xfermode = xferClear
        if (prevEmpty) {
            bgCutter.rewind()
            // Top-left wedge: go right by radius, curve back to radius below the corner, then go
            // straight up; clearing it leaves a rounded corner.
            bgCutter.moveTo(curRect.left, curRect.top)
            bgCutter.rLineTo(radius, 0f)
            bgCutter.rQuadTo(-radius, 0f, -radius, radius)
            bgCutter.rLineTo(0f, -radius)
            bgCutter.close()
            bgPaint.xfermode = xferClear
            c.drawPath(bgCutter, bgPaint)

            bgCutter.rewind()
            bgCutter.moveTo(curRect.right, curRect.top)
            bgCutter.rLineTo(0f, radius)
            bgCutter.rQuadTo(0f, -radius, -radius, -radius)
            bgCutter.rLineTo(radius, 0f)
            bgCutter.close()
            bgPaint.xfermode = xferClear
            c.drawPath(bgCutter, bgPaint)
        } else {
            // Half the step between left edges, capped at radius, so the convex and concave curves
            // together fit inside the step. With radius 12px, a 16px step gives 8 and a 30px step
            // gives 12. A zero step matches neither branch below.
            val lb = min(radius, abs((curRect.left - prevRect.left) / 2))
            // The current line juts out on the left: fill the notch under the previous line's
            // bottom-left corner, then round the current top-left corner.
            if (curRect.left < prevRect.left) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.left, prevRect.bottom)
                bgCutter.rLineTo(-lb, 0f)
                bgCutter.rQuadTo(lb, 0f, lb, -lb)
                bgCutter.rLineTo(0f, lb)
                bgCutter.close()
                bgPaint.xfermode = originalXf
                c.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.left, curRect.top)
                bgCutter.rLineTo(0f, lb)
                bgCutter.rQuadTo(0f, -lb, lb, -lb)
                bgCutter.rLineTo(-lb, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                c.drawPath(bgCutter, bgPaint)
            } else if (curRect.left > prevRect.left) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.left, prevRect.bottom)
                bgCutter.rLineTo(0f, -lb)
                bgCutter.rQuadTo(0f, lb, lb, lb)
                bgCutter.rLineTo(-lb, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                c.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.left, curRect.top)
                bgCutter.rLineTo(0f, lb)
                bgCutter.rQuadTo(0f, -lb, -lb, -lb)
                bgCutter.rLineTo(lb, 0f)
                bgCutter.close()
                bgPaint.xfermode = originalXf
                c.drawPath(bgCutter, bgPaint)
            }

            // The same rules, mirrored for the right edges.
            val rb = min(radius, abs((curRect.right - prevRect.right) / 2))
            if (curRect.right > prevRect.right) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.right, prevRect.bottom)
                bgCutter.rLineTo(0f, -rb)
                bgCutter.rQuadTo(0f, rb, rb, rb)
                bgCutter.rLineTo(-rb, 0f)
                bgCutter.close()
                bgPaint.xfermode = originalXf
                c.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.right, curRect.top)
                bgCutter.rLineTo(0f, rb)
                bgCutter.rQuadTo(0f, -rb, -rb, -rb)
                bgCutter.rLineTo(rb, 0f)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                c.drawPath(bgCutter, bgPaint)
            } else if (curRect.right < prevRect.right) {
                bgCutter.rewind()
                bgCutter.moveTo(prevRect.right, prevRect.bottom)
                bgCutter.rLineTo(-rb, 0f)
                bgCutter.rQuadTo(rb, 0f, rb, -rb)
                bgCutter.rLineTo(0f, rb)
                bgCutter.close()
                bgPaint.xfermode = xferClear
                c.drawPath(bgCutter, bgPaint)

                bgCutter.rewind()
                bgCutter.moveTo(curRect.right, curRect.top)
                bgCutter.rLineTo(rb, 0f)
                bgCutter.rQuadTo(-rb, 0f, -rb, rb)
                bgCutter.rLineTo(0f, -rb)
                bgCutter.close()
                bgPaint.xfermode = originalXf
                c.drawPath(bgCutter, bgPaint)
            }
        }
        bgPaint.xfermode = originalXf
    }

    /**
     * Rounds both bottom corners of prevRect with the full radius when a run of non-empty lines
     * ends; it does nothing when there is no run to close.
     */
    private fun cutBGEnd(c: Canvas, prevEmpty: Boolean, radius: Float) {
        if (prevEmpty) return
        val originalXf = bgPaint.xfermode
        bgCutter.rewind()
        bgCutter.moveTo(prevRect.left, prevRect.bottom)
        bgCutter.rLineTo(0f, -radius)
        bgCutter.rQuadTo(0f, radius, radius, radius)
        bgCutter.rLineTo(-radius, 0f)
        bgCutter.close()
        bgPaint.xfermode = xferClear
        c.drawPath(bgCutter, bgPaint)

        bgCutter.rewind()
        bgCutter.moveTo(prevRect.right, prevRect.bottom)
        bgCutter.rLineTo(-radius, 0f)
        bgCutter.rQuadTo(radius, 0f, radius, -radius)
        bgCutter.rLineTo(0f, radius)
        bgCutter.close()
        bgPaint.xfermode = xferClear
        c.drawPath(bgCutter, bgPaint)
        bgPaint.xfermode = originalXf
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
        if (data.useBG) {
            bgPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveColor(data.animType, data.textColor))
            // The layer covers the padded layout box so the CLEAR wedges only erase background
            // drawn here; restore composites it and also undoes the translate.
            canvas.saveLayer(
                left.toFloat(),
                top.toFloat(),
                (left + textPadding1.left + layout.width + textPadding1.right).toFloat(),
                (top + textPadding1.top + layout.height + textPadding1.bottom).toFloat(),
                null
            )
            // Moves the background down by the top padding while the rectangles keep top as their
            // origin.
            canvas.translate(0f, textPadding1.top.toFloat())
            var prevEmpty = true
            for (i in 0 until layout.lineCount) {
                // A non-last line that holds only its line break ends one past its start; the last
                // line has no break, so an empty one starts where it ends.
                val slack = if (i == layout.lineCount - 1) 0 else -1
                if (layout.getLineStart(i) == layout.getLineEnd(i) + slack) {
                    //remove EmptyLine
                    cutBGEnd(canvas, prevEmpty, radius)
                    prevEmpty = true
                } else {
                    curRect.set(
                        left + layout.getLineLeft(i),
                        (top + layout.getLineTop(i)).toFloat(),
                        (left + layout.getLineRight(i)) + textPadding1.left + textPadding1.right,
                        (top + layout.getLineBottom(i)).toFloat()
                    )

                    // Edges are cut to whole pixels; when the line joins the one above, its top is
                    // set to that line's bottom so the rectangles touch with no seam.
                    curRect.left = curRect.left.toInt().toFloat()
                    curRect.right = curRect.right.toInt().toFloat()
                    curRect.top = if (prevEmpty) curRect.top.toInt().toFloat() else prevRect.bottom
                    curRect.bottom = curRect.bottom.toInt().toFloat()
                    // Edges closer than radius to the previous edges snap to them, so no step is
                    // too small to round.
                    if (prevEmpty.not()) {
                        if (radius > abs(curRect.left - prevRect.left)) {
                            curRect.left = prevRect.left
                        }
                        if (radius > abs(curRect.right - prevRect.right)) {
                            curRect.right = prevRect.right
                        }
                    }
                    canvas.drawRect(curRect, bgPaint)
                    // Must follow drawRect, since the wedges clear or add to the rectangle just
                    // drawn and to its neighbour.
                    cutBG(canvas, prevEmpty, radius)
                    prevRect.set(curRect)
                    prevEmpty = false
                }
            }
            // Rounds the bottom of the last run.
            cutBGEnd(canvas, prevEmpty, radius)
            canvas.restore()
        }

        // Nothing is left to draw when there is no outline and the fill is excluded.
        if (!data.useOutline && excludeText) return

        textPaint.set(layout.paint)
        textPaint.color = TextStyles.withAlpha(data.alpha, TextStyles.resolveTextColor(data))

        outlinePaint.set(layout.paint)
        outlinePaint.style = Paint.Style.STROKE
        // The stroke width grows with text size; for example, a ratio of 0.1 at 40px text gives a
        // 4px stroke.
        outlinePaint.strokeWidth = data.outlineRatio * textPaint.textSize
        outlinePaint.color = TextStyles.withAlpha(data.alpha, TextStyles.parseColor(data.outlineColor))

        for (i in 0 until layout.lineCount) {
            // The outline is drawn before the fill, so the fill covers the inner half of the
            // stroke.
            if (data.useOutline) {
                canvas.drawText(
                    layout.text, layout.getLineStart(i), layout.getLineEnd(i),
                    left + textPadding1.left + layout.getLineLeft(i),
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    outlinePaint
                )
            }
            if (!excludeText) {
                canvas.drawText(
                    layout.text, layout.getLineStart(i), layout.getLineEnd(i),
                    left + textPadding1.left + layout.getLineLeft(i),
                    top + textPadding1.top + layout.getLineBaseline(i).toFloat(),
                    textPaint
                )
            }
        }
    }
}

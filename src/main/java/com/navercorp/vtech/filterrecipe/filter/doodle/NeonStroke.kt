/*
 * Draws a glowing stroke as a smoothed path painted twice: first a blurred outer glow, then a
 * solid core on top. touchStart and touchMove build the path from midpoint quadratic curves.
 * drawFrame composes the background and the unfinished path on the foreground canvas. touchEnd
 * draws the path into the background and pushes a NeonStrokeElement onto doodleStack. The element
 * keeps the path together with copies of both paints, so it can be redrawn or rescaled later.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Size

import kotlin.math.abs

class NeonStroke : DoodleCoreImpl.DoodleStyle() {

    /**
     * The path of the stroke in progress. It is replaced on touchEnd after the element takes
     * ownership of it.
     */
    private var mStrokePath = Path()
    private val mNeonPaint: Paint
    private val mStrokePaint: Paint

    /**
     * A finished stroke, replayed by draw in the same glow-then-core order as the live drawing.
     */
    private class NeonStrokeElement(
        private val mStyle: NeonStroke,
        private val mPath: Path,
        private val mStrokePaint: Paint,
        private val mNeonPaint: Paint
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            val backgroundCanvas =
                doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")
            backgroundCanvas.drawPath(mPath, mNeonPaint)
            backgroundCanvas.drawPath(mPath, mStrokePaint)
        }

        /**
         * The two scales combine into newSize over prevSize on each axis. For example, a path on a
         * 1080-wide canvas rescaled to 720 is scaled by about 0.667 in x.
         */
        override fun rescale(prevSize: Size, newSize: Size) {
            val transform = Matrix()
            transform.postScale(1f / prevSize.width, 1f / prevSize.height)
            transform.postScale(newSize.width.toFloat(), newSize.height.toFloat())
            mPath.transform(transform)
        }
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.NEON_STROKE
    }

    init {
        mStrokePaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 15f
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        // BlurMaskFilter.OUTER blurs only outside the stroke's shape. This paint therefore adds a
        // 65-pixel halo, and the white core drawn after it covers the inside.
        mNeonPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 15f
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            maskFilter = BlurMaskFilter(65f, BlurMaskFilter.Blur.OUTER)
        }
    }

    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        val backgroundBitmap =
            doodle.backgroundBitmap ?: error("backgroundBitmap must not be null")
        val foregroundBitmap =
            doodle.foregroundBitmap ?: error("foregroundBitmap must not be null")
        val foregroundCanvas =
            doodle.foregroundCanvas ?: error("foregroundCanvas must not be null")

        // Each frame the unfinished path goes onto a fresh copy of the background, so the
        // background holds only finished strokes until touchEnd.
        foregroundCanvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
        foregroundCanvas.drawPath(mStrokePath, mNeonPaint)
        foregroundCanvas.drawPath(mStrokePath, mStrokePaint)

        canvas.drawBitmap(foregroundBitmap, 0f, 0f, bitmapMovePaint)
    }


    override var strokeWidth: Float
        get() {
            return mNeonPaint.strokeWidth
        }
        set(width) {
            mNeonPaint.strokeWidth = width
            mStrokePaint.strokeWidth = width
        }


    /**
     * Only the glow paint takes this colour; the core keeps the white set in init.
     */
    override var color: Int
        get() {
            return mNeonPaint.color
        }
        set(color) {
            mNeonPaint.color = color
        }

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        mStrokePath.moveTo(x, y)

        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        // Ignore moves shorter than 4 pixels on both axes
        val distanceX = abs(x - prevX)
        val distanceY = abs(y - prevY)
        // Returning here skips super.touchMove as well as the path update.
        if (distanceX < 4f && distanceY < 4f) {
            return
        }

        // The previous point serves as the control point, and the curve ends halfway to the new
        // point. From (0, 0) with a move to (10, 0), the path ends at (5, 0), which rounds off
        // corners.
        mStrokePath.quadTo(prevX, prevY, (prevX + x) * 0.5f, (prevY + y) * 0.5f)

        super.touchMove(doodle, x, y)
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        val backgroundCanvas =
            doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

        // Midpoint curves stop halfway to the last point, so this straight line draws the rest.
        mStrokePath.lineTo(prevX, prevY)

        backgroundCanvas.drawPath(mStrokePath, mNeonPaint)
        backgroundCanvas.drawPath(mStrokePath, mStrokePaint)

        // The paints are copied so that later strokeWidth or colour changes leave this stroke as
        // drawn. The path itself is handed over and replaced below.
        doodle.doodleStack.add(
            NeonStrokeElement(
                this,
                mStrokePath,
                Paint(mStrokePaint),
                Paint(mNeonPaint)
            )
        )

        mStrokePath = Path()

        super.touchEnd(doodle)
    }
}

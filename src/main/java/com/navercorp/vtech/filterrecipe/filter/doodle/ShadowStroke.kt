/*
 * Draws freehand white strokes with a soft drop shadow on the doodle canvases. Touch events build
 * one smoothed Path. touchEnd paints that path permanently onto the shared background canvas and
 * pushes an element holding the path and a Paint copy onto doodle.doodleStack, so the stroke can
 * be replayed or rescaled later. While a stroke is in progress, drawFrame composites the
 * background and the unfinished path through the foreground bitmap. The color property recolors
 * only the shadow; the stroke itself stays white.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Size

/**
 * Stroke style doodle with shadow.
 */
class ShadowStroke : DoodleCoreImpl.DoodleStyle() {
    private val mPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 15f
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        setShadowLayer(50f, 0f, 0f, Color.BLACK)
    }
    private var mStrokePath = Path()

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        mStrokePath.moveTo(x, y)
        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        val dx = Math.abs(x - prevX)
        val dy = Math.abs(y - prevY)

        // Moves under 4 px on both axes are dropped, and the base touchMove is reached only for
        // accepted points. An accepted point is smoothed: going from prev (10,10) to (20,14), the
        // curve ends at the midpoint (15,12) with (10,10) as its control point.
        if (dx >= 4 || dy >= 4) {
            mStrokePath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2)
            super.touchMove(doodle, x, y)
        }
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        checkNotNull(doodle.backgroundCanvas) {
            "backgroundCanvas must not be null"
        }.apply {
            // The curves stop at the last midpoint, so this straight segment reaches the last
            // accepted point.
            mStrokePath.lineTo(prevX, prevY)

            drawPath(mStrokePath, mPaint)

            // The Paint is copied so later strokeWidth or color changes leave this stroke alone.
            // The path is handed over and replaced below, so the element owns it.
            doodle.doodleStack.add(
                ShadowStrokeElement(
                    this@ShadowStroke,
                    mStrokePath,
                    Paint(mPaint)
                )
            )

            mStrokePath = Path()
        }
        super.touchEnd(doodle)
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.SHADOW_STROKE
    }

    override var strokeWidth: Float
        get() = mPaint.strokeWidth
        set(width) {
            mPaint.strokeWidth = width
        }


    override var color: Int = Color.BLACK
        set(color) {
            // OR sets the top alpha bit, so 0x00FF0000 becomes 0x80FF0000, while an opaque color
            // stays opaque because OR never lowers alpha.
            mPaint.setShadowLayer(50f, 0f, 0f, color or SHADOW_ALPHA)
            field = color
        }

    /**
     * Set shadow color.
     *
     * @param color Shadow color
     */

    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        val backgroundBitmap = checkNotNull(doodle.backgroundBitmap) {
            "backgroundBitmap must not be null"
        }
        val foregroundBitmap = checkNotNull(doodle.foregroundBitmap) {
            "foregroundBitmap must not be null"
        }
        val foregroundCanvas = checkNotNull(doodle.foregroundCanvas) {
            "foregroundCanvas must not be null"
        }

        // The committed background goes down first so the live path lands on top of it. The
        // background bitmap itself is not changed until touchEnd.
        foregroundCanvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
        foregroundCanvas.drawPath(mStrokePath, mPaint)
        canvas.drawBitmap(foregroundBitmap, 0f, 0f, bitmapMovePaint)
    }

    companion object {
        private const val SHADOW_ALPHA = 0x80000000.toInt()
    }

    /**
     * Element of ShadowStroke style.
     * ShadowStrokeElement stores one stroke data.
     *
     * @param mStyle Style to which this element belongs
     * @param mPath Path to draw stroke
     * @param mPaint Paint to draw stroke
     */
    private class ShadowStrokeElement(
        private val mStyle: ShadowStroke,
        private val mPath: Path,
        private val mPaint: Paint
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            val canvas = checkNotNull(doodle.backgroundCanvas) {
                "backgroundCanvas must not be null"
            }

            canvas.drawPath(mPath, mPaint)
        }

        /**
         * Maps the path from prevSize to newSize: with prev 1000x500 and new 2000x1000, point
         * (100,50) becomes (0.1,0.1) and then (200,100). prevSize must have nonzero sides.
         */
        override fun rescale(prevSize: Size, newSize: Size) {
            val matrix = Matrix()
            matrix.postScale(1f / prevSize.width, 1f / prevSize.height)
            matrix.postScale(newSize.width.toFloat(), newSize.height.toFloat())

            mPath.transform(matrix)
        }

    }

}

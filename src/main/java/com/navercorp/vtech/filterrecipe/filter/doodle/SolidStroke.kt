/*
 * Draws solid freehand strokes in a chosen color and width. Points from touchStart and touchMove
 * are smoothed into one Path. touchEnd paints the path onto the background canvas, pushes a
 * SolidStrokeElement with the path and a Paint copy onto doodle.doodleStack, and starts a fresh
 * path. drawFrame shows the unfinished stroke by compositing it over the background in the
 * foreground bitmap, leaving the background unchanged until touchEnd.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Size

class SolidStroke : DoodleCoreImpl.DoodleStyle() {
    private val mPaint = Paint().apply {
        isAntiAlias = true
        color = Color.BLACK
        strokeWidth = 15f
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private var mStrokePath = Path()

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        mStrokePath.moveTo(x, y)
        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        val dx = Math.abs(x - prevX)
        val dy = Math.abs(y - prevY)
        // Jitter under 4 px on both axes is ignored. An accepted move curves to the midpoint
        // between the previous and new point, with the previous point as control, so the path
        // trails the finger by half a step.
        if (dx >= 4 || dy >= 4) {
            mStrokePath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2)
            super.touchMove(doodle, x, y)
        }
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        checkNotNull(doodle.backgroundCanvas) {
            "backgroundCanvas must not be null"
        }.apply {
            // Closes the half step left behind by the midpoint curves.
            mStrokePath.lineTo(prevX, prevY)

            drawPath(mStrokePath, mPaint)

            // Paint(mPaint) snapshots the color and width, so later setter calls don't restyle
            // this stroke.
            doodle.doodleStack.add(SolidStrokeElement(this@SolidStroke, mStrokePath, Paint(mPaint)))

            mStrokePath = Path()
        }
        super.touchEnd(doodle)
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.SOLID_STROKE
    }

    override var strokeWidth: Float
        get() = mPaint.strokeWidth
        set(width) {
            mPaint.strokeWidth = width
        }


    /**
     * Unlike ShadowStroke, color here sets the stroke paint itself and is read back from it.
     */
    override var color: Int
        get() = mPaint.color
        set(color) {
            mPaint.color = color
        }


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

        foregroundCanvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
        foregroundCanvas.drawPath(mStrokePath, mPaint)

        canvas.drawBitmap(foregroundBitmap, 0f, 0f, bitmapMovePaint)
    }

    /**
     * Element of SolidStroke style.
     * SolidStrokeElement stores one stroke data.
     *
     * @param mStyle Style to which this element belongs
     * @param mPath Path to draw stroke
     * @param mPaint Paint to draw stroke
     */
    private class SolidStrokeElement(
        private val mStyle: SolidStroke,
        private val mPath: Path,
        private val mPaint: Paint
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            checkNotNull(doodle.backgroundCanvas) {
                "backgroundCanvas must not be null"
            }.apply {
                drawPath(mPath, mPaint)
            }
        }

        /**
         * Normalizes by prevSize, then multiplies by newSize: a 100x100 canvas grown to 300x200
         * moves (50,50) to (150,100). prevSize must have nonzero sides.
         */
        override fun rescale(prevSize: Size, newSize: Size) {
            val matrix = Matrix()
            matrix.postScale(1f / prevSize.width, 1f / prevSize.height)
            matrix.postScale(newSize.width.toFloat(), newSize.height.toFloat())

            mPath.transform(matrix)
        }
    }
}

/*
 * Erases pixels from the doodle's background bitmap with a CLEAR-mode paint. Touch callbacks build
 * a smoothed path. Each drawFrame erases the path so far into the background and copies that
 * bitmap onto the frame canvas. touchEnd stores the path and a copy of the paint on the doodle's
 * stack as an element that can be redrawn or rescaled, then starts a new path.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Size

class Eraser : DoodleCoreImpl.DoodleStyle() {
    override val style: DoodleCore.Style get() = DoodleCore.Style.ERASER

    private var mStrokePath = Path()

    private val mPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 15f
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        // checkNotNull throws IllegalStateException if the doodle has no background canvas or
        // bitmap.
        val backgroundCanvas = checkNotNull(doodle.backgroundCanvas) { "backgroundCanvas must not be null" }
        val backgroundBitmap = checkNotNull(doodle.backgroundBitmap) { "backgroundBitmap must not be null" }

        backgroundCanvas.drawPath(mStrokePath, mPaint)
        canvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
    }

    override var strokeWidth: Float
        get() {
            return mPaint.strokeWidth
        }
        set(width) {
            mPaint.strokeWidth = width
        }


    override fun touchEnd(doodle: DoodleCoreImpl) {
        val backgroundCanvas = checkNotNull(doodle.backgroundCanvas) { "backgroundCanvas must not be null" }
        // The path so far ends at a midpoint, so this extends it to the last accepted point.
        mStrokePath.lineTo(prevX, prevY)
        backgroundCanvas.drawPath(mStrokePath, mPaint)
        // The paint is copied so later width changes leave the element as drawn; the path is
        // handed over and replaced below, so further touches do not extend it.
        val eraserElement = EraserElement(this, mStrokePath, Paint(mPaint))
        doodle.doodleStack.add(eraserElement)
        mStrokePath = Path()
        super.touchEnd(doodle)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        val dx = Math.abs((x - prevX))
        val dy = Math.abs((y - prevY))

        // If both axes moved less than 4, the point is ignored and the previous point stays, so
        // small moves add up until one axis reaches 4.
        if (dx >= 4 || dy >= 4) {
            // The curve uses the previous point as control and the midpoint as end, e.g. previous
            // (10,10) and new (20,14) give quadTo(10, 10, 15, 12).
            mStrokePath.quadTo(prevX, prevY, (x + prevX) * 0.5f, (y + prevY) * 0.5f)
            super.touchMove(doodle, x, y)
        }
    }

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        mStrokePath.moveTo(x, y)
        super.touchStart(doodle, x, y)
    }

    private class EraserElement(private val mStyle: Eraser,
                                private val mPath: Path, private val mPaint: Paint) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            val backgroundCanvas = checkNotNull(doodle.backgroundCanvas) { "backgroundCanvas must not be null" }
            backgroundCanvas.drawPath(mPath, mPaint)
        }

        override fun rescale(prevSize: Size, newSize: Size) {
            val matrix = Matrix()
            // Dividing by the old size and multiplying by the new one maps coordinates
            // proportionally, e.g. x 360 at width 720 becomes 640 at width 1280.
            matrix.postScale(1f / prevSize.width, 1f / prevSize.height)
            matrix.postScale(newSize.width.toFloat(), newSize.height.toFloat())
            mPath.transform(matrix)
        }
    }
}

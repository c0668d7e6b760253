/*
 * Draws a stroke filled with a repeating pattern bitmap along a smoothed path. Moves add midpoint
 * quadratic curves to the path. drawFrame shows the background plus the unfinished path through
 * the foreground canvas. touchEnd draws the path into the background and pushes a
 * PatternStrokeElement, with a copy of the paint, onto doodleStack. The element redraws that path
 * later or rescales it to a new canvas size.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.Size

import kotlin.math.abs

class PatternStroke(private val mPatternBitmap: Bitmap) : DoodleCoreImpl.DoodleStyle() {

    /**
     * The path of the stroke in progress. It is handed to the element and replaced on touchEnd.
     */
    private var mStrokePath = Path()
    private val mPaint: Paint

    private class PatternStrokeElement(
        private val mStyle: PatternStroke,
        private val mPath: Path,
        private val mPaint: Paint
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            val backgroundCanvas =
                doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")
            backgroundCanvas.drawPath(mPath, mPaint)
        }

        /**
         * This maps the path from the old size to the new one on each axis. The shader is not
         * rescaled, so the pattern keeps its pixel size.
         */
        override fun rescale(prevSize: Size, newSize: Size) {
            val transform = Matrix()
            transform.postScale(1f / prevSize.width, 1f / prevSize.height)
            transform.postScale(newSize.width.toFloat(), newSize.height.toFloat())
            mPath.transform(transform)
        }
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.PATTERN_STROKE
    }

    init {
        mPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 15f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // REPEAT tiling in both directions fills a stroke of any length. The shader is laid
            // out in canvas space, so the pattern stays fixed while the stroke passes over it.
            shader = BitmapShader(mPatternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }

    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        val backgroundBitmap =
            doodle.backgroundBitmap ?: error("backgroundBitmap must not be null")
        val foregroundBitmap =
            doodle.foregroundBitmap ?: error("foregroundBitmap must not be null")
        val foregroundCanvas =
            doodle.foregroundCanvas ?: error("foregroundCanvas must not be null")

        // The path is redrawn over the background every frame, so the live path never reaches the
        // background before touchEnd.
        foregroundCanvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
        foregroundCanvas.drawPath(mStrokePath, mPaint)

        canvas.drawBitmap(foregroundBitmap, 0f, 0f, bitmapMovePaint)
    }


    override var strokeWidth: Float
        get() {
            return mPaint.strokeWidth
        }
        set(width) {
            mPaint.strokeWidth = width
        }

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        mStrokePath.moveTo(x, y)

        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        // Ignore moves shorter than 4 pixels on both axes
        val distanceX = abs(x - prevX)
        val distanceY = abs(y - prevY)
        if (distanceX < 4f && distanceY < 4f) {
            return
        }

        // The previous point is the control point, and the curve ends at the midpoint toward the
        // new point: from (4, 4) with a move to (12, 4), it ends at (8, 4).
        mStrokePath.quadTo(prevX, prevY, (prevX + x) * 0.5f, (prevY + y) * 0.5f)

        super.touchMove(doodle, x, y)
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        val backgroundCanvas =
            doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

        // This closes the half segment that the last midpoint curve left undrawn.
        mStrokePath.lineTo(prevX, prevY)
        backgroundCanvas.drawPath(mStrokePath, mPaint)

        // Copying the paint keeps this stroke's width when strokeWidth changes later. The path is
        // handed over, so a new one is created next.
        doodle.doodleStack.add(PatternStrokeElement(this, mStrokePath, Paint(mPaint)))

        mStrokePath = Path()
    }
}

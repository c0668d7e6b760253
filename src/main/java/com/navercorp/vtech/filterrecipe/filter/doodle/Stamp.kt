/*
 * Stamps copies of a bitmap along a touch drag, drawing each stamp straight onto the shared
 * background canvas as the touch happens. Each stamped center is also recorded, and touchEnd
 * pushes a StampElement with that point list onto doodle.doodleStack, so the stamps can be redrawn
 * or moved to a new canvas size. drawFrame only shows the background bitmap, since nothing is held
 * back for the drag in progress.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.Size

import com.navercorp.vtech.filterrecipe.util.Math2D

/**
 * Stamp style class.
 * Doodle instance of this style adds a given stamp Bitmap onto the background of the canvas.
 *
 * @param stampBitmap Bitmap to stamp
 */
class Stamp(private val stampBitmap: Bitmap) : DoodleCoreImpl.DoodleStyle() {
    private var mStampPath = ArrayList<PointF>()

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        checkNotNull(doodle.backgroundCanvas) {
            "backgroundCanvas must not be null"
        }.apply {
            // Places the stamp around the touch by shifting both left and top by half the bitmap
            // width.
            val left = x - stampBitmap.width * 0.5f
            val top = y - stampBitmap.width * 0.5f

            drawBitmap(stampBitmap, left, top, null)
        }

        mStampPath.add(PointF(x, y))

        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        checkNotNull(doodle.backgroundCanvas) {
            "backgroundCanvas must not be null"
        }.apply {
            val halfStampWidth = stampBitmap.width * 0.5f
            val stampWidth = halfStampWidth * 2

            // Stamps are spaced at least one full bitmap width apart. With a 40 px stamp, a 30 px
            // move is skipped and a 45 px move stamps. The base touchMove is reached only for
            // stamped points.
            if (Math2D.distance(prevX, prevY, x, y) >= stampWidth) {
                val left = x - halfStampWidth
                val top = y - halfStampWidth

                drawBitmap(stampBitmap, left, top, null)

                mStampPath.add(PointF(x, y))
                super.touchMove(doodle, x, y)
            }
        }
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        val backgroundBitmap = checkNotNull(doodle.backgroundBitmap) {
            "backgroundBitmap must not be null"
        }
        checkNotNull(doodle.backgroundCanvas) {
            "backgroundCanvas must not be null"
        }.apply {
            drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
        }

        // The element takes this list and a fresh one is started, so the next drag doesn't add to
        // a saved stroke. No Paint is kept.
        doodle.doodleStack.add(StampElement(this, mStampPath, null))
        mStampPath = ArrayList()
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.STAMP
    }

    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        val backgroundBitmap = checkNotNull(doodle.backgroundBitmap) {
            "backgroundBitmap must not be null"
        }

        canvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
    }

    /**
     * Element of Stamp style.
     * StampElement stores one stroke data.
     *
     * @param mStyle Style to which this element belongs
     * @param mPath Path to draw stamps
     * @param mPaint Paint to draw stroke
     */
    private class StampElement(
        private val mStyle: Stamp,
        private val mPath: ArrayList<PointF>,
        private val mPaint: Paint?
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            checkNotNull(doodle.backgroundCanvas) {
                "backgroundCanvas must not be null"
            }.apply {
                val halfStampWidth = mStyle.stampBitmap.width * 0.5f
                val stampWidth = halfStampWidth * 2

                var firstPoint = true
                var prevPoint: PointF? = null
                // The first point always gets a stamp; each later point gets one only if it lies a
                // full stamp width from the point before it. prevPoint moves on at every point,
                // stamped or not. If rescale shrinks the gaps below the unscaled bitmap width, for
                // example 40 px gaps halved to 20 px, only the first stamp is redrawn. An empty
                // list draws nothing.
                mPath.forEach {
                    if (firstPoint) {
                        drawBitmap(
                            mStyle.stampBitmap,
                            it.x - halfStampWidth,
                            it.y - halfStampWidth,
                            null
                        )

                        firstPoint = false
                    } else {
                        val prevPoint = prevPoint!!

                        if (Math2D.distance(prevPoint.x, prevPoint.y, it.x, it.y) >= stampWidth) {
                            drawBitmap(
                                mStyle.stampBitmap,
                                it.x - halfStampWidth,
                                it.y - halfStampWidth,
                                null
                            )
                        }
                    }

                    prevPoint = it
                }
            }
        }

        /**
         * Mutates the stored PointF objects in place, dividing by the old size and then
         * multiplying by the new one: x 100 going from width 400 to 800 becomes 200. Only the
         * centers move; the bitmap keeps its size.
         */
        override fun rescale(prevSize: Size, newSize: Size) {
            mPath.forEach {
                it.x *= 1f / prevSize.width
                it.y *= 1f / prevSize.height

                it.x *= newSize.width
                it.y *= newSize.height
            }
        }
    }
}

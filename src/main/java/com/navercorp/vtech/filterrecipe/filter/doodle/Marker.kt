/*
 * Draws a marker stroke by stamping a tip bitmap, centred on points along the finger's path,
 * straight into the doodle's background canvas. touchStart stamps the first point. touchMove fills
 * the segment from the previous point with one stamp per whole pixel of distance. touchEnd stamps
 * the last point and pushes a MarkerElement holding the recorded points onto doodleStack.
 * MarkerElement.draw replays the same stamping from those points, and rescale moves them to a new
 * canvas size. drawFrame only copies the background bitmap, because every stamp is already there.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.Size

import com.navercorp.vtech.filterrecipe.util.Math2D

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The tip bitmap is always placed with its centre on a point, so each stamp is offset by half the
 * bitmap's width and height.
 */
class Marker(private val markerTipBitmap: Bitmap) : DoodleCoreImpl.DoodleStyle() {

    /**
     * Holds the points accepted so far in the current stroke. touchEnd hands this list to a
     * MarkerElement and then starts a new one, so the element owns the old list.
     */
    private var mBrushPath: ArrayList<PointF> = ArrayList()
    private val mUpdateRect = Rect()

    /**
     * A finished marker stroke, kept on doodleStack and replayed onto the background canvas by
     * draw.
     */
    private class MarkerElement(
        private val mStyle: Marker,
        private val mPath: ArrayList<PointF>,
        private val mPaint: Paint?
    ) : DoodleCoreImpl.DoodleElement {

        override fun draw(doodle: DoodleCoreImpl) {
            val canvas = doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

            val bitmap = mStyle.markerTipBitmap
            // The first stored point gets a single stamp, as touchStart gave it.
            var begin = true
            var prevXY: PointF? = null
            for (currXY in mPath) {
                if (begin) {
                    canvas.drawBitmap(
                            bitmap,
                            currXY.x - bitmap.width * 0.5f,
                            currXY.y - bitmap.height * 0.5f,
                            null)
                    begin = false
                } else {
                    // prevXY is assigned at the end of every iteration, so it is non-null from the
                    // second point on.
                    prevXY!!

                    val distance = Math2D.distance(prevXY.x, prevXY.y, currXY.x, currXY.y)
                    val angle = Math2D.angle(prevXY.x, prevXY.y, currXY.x, currXY.y)

                    if (distance > 0) {
                        // Truncation sets the stamp count. A 3.7-pixel segment gets stamps at
                        // offsets 0, 1 and 2, so the stamp at the segment's end point is left to
                        // the next segment or to the final stamp after the loop.
                        val size = distance.toInt()
                        for (k in 0 until size) {
                            // This is the same stepping formula touchMove uses, so a replayed
                            // stroke puts its stamps where the live one did.
                            val x1 = prevXY.x + (k * sin(angle.toDouble())).toFloat() - bitmap.width * 0.5f
                            val y1 = prevXY.y + (k * cos(angle.toDouble())).toFloat() - bitmap.height * 0.5f

                            canvas.drawBitmap(bitmap, x1, y1, null)
                        }
                    }
                }
                prevXY = currXY
            }
            // Stamps the final position, as touchEnd does for the live stroke.
            prevXY?.let {
                canvas.drawBitmap(
                        bitmap,
                        it.x - bitmap.width * 0.5f,
                        it.y - bitmap.height * 0.5f,
                        null)
            }
        }

        // Scales each stored point in place. Dividing by the old size gives a fraction, and
        // multiplying by the new size maps it back: x = 50 on a 100-wide canvas becomes 0.5, then
        // 100 on a 200-wide one.
        override fun rescale(prevSize: Size, newSize: Size) {
            for (currXY in mPath) {
                currXY.x = currXY.x * (1f / prevSize.width)
                currXY.y = currXY.y * (1f / prevSize.height)
                currXY.x = currXY.x * newSize.width
                currXY.y = currXY.y * newSize.height
            }
        }
    }

    override val style: DoodleCore.Style get() {
        return DoodleCore.Style.MARKER
    }

    /**
     * Stamps are drawn into the background bitmap while the finger moves, so copying that bitmap
     * is enough to show the stroke in progress.
     */
    override fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas) {
        val backgroundBitmap =
            doodle.backgroundBitmap ?: error("backgroundBitmap must not be null")
        canvas.drawBitmap(backgroundBitmap, 0f, 0f, bitmapMovePaint)
    }

    override fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
        val backgroundCanvas =
            doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

        backgroundCanvas.drawBitmap(
            markerTipBitmap,
            x - markerTipBitmap.width * 0.5f,
            y - markerTipBitmap.height * 0.5f,
            null
        )
        mBrushPath.add(PointF(x, y))

        super.touchStart(doodle, x, y)
    }

    override fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
        val backgroundCanvas =
            doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

        // Ignore moves shorter than 4 pixels on both axes
        val distanceX = abs(x - prevX)
        val distanceY = abs(y - prevY)
        // A move of (3, 3) is dropped, while (5, 1) passes because one axis reaches 4. Returning
        // here also skips the recording and the super.touchMove call.
        if (distanceX < 4f && distanceY < 4f) {
            return
        }

        val distance = Math2D.distance(prevX, prevY, x, y)
        val angle = Math2D.angle(prevX, prevY, x, y)

        if (distance > 0) {
            // This uses the same truncation as MarkerElement.draw, so replaying the stored points
            // reproduces these stamps.
            val size = distance.toInt()
            for (k in 0 until size) {
                val x1 = prevX + (k * sin(angle.toDouble())).toFloat() - markerTipBitmap.width * 0.5f
                val y1 = prevY + (k * cos(angle.toDouble())).toFloat() - markerTipBitmap.height * 0.5f

                backgroundCanvas.drawBitmap(markerTipBitmap, x1, y1, null)
            }
        }

        mBrushPath.add(PointF(x, y))

        super.touchMove(doodle, x, y)
    }

    override fun touchEnd(doodle: DoodleCoreImpl) {
        val backgroundCanvas =
            doodle.backgroundCanvas ?: error("backgroundCanvas must not be null")

        // The end point is stamped here because each segment loop stops one stamp short of it.
        backgroundCanvas.drawBitmap(
            markerTipBitmap,
            prevX - markerTipBitmap.width * 0.5f,
            prevY - markerTipBitmap.height * 0.5f,
            null
        )

        // The list is handed over rather than copied, so it has to be replaced next, not cleared.
        doodle.doodleStack.add(MarkerElement(this, mBrushPath, null))

        mBrushPath = ArrayList()
        mUpdateRect.setEmpty()
    }
}

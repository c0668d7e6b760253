package com.naver.prismplayer.ui.extensions

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun distanceBetween(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x2 - x1, y2 - y1)

fun distanceOf(x1: Float, y1: Float, x2: Float, y2: Float): Float = distanceBetween(x1, y1, x2, y2)

/**
 * The distance between the centres of two rects.
 */
fun Rect.distanceBetween(other: Rect): Float =
    distanceBetween(exactCenterX(), exactCenterY(), other.exactCenterX(), other.exactCenterY())

fun RectF.distance(other: RectF): Float = distanceBetween(centerX(), centerY(), other.centerX(), other.centerY())

fun RectF.distanceTo(other: Rect): Float =
    distanceBetween(centerX(), centerY(), other.exactCenterX(), other.exactCenterY())

fun RectF.distanceTo(other: RectF): Float = distance(other)

fun Rect.overlaps(other: Rect): Boolean = Rect.intersects(this, other)

/**
 * The area two rects share, 0 when they don't overlap.
 */
fun RectF.overlapArea(other: RectF): Float {
    val width = min(right, other.right) - max(left, other.left)
    val height = min(bottom, other.bottom) - max(top, other.top)
    return if (width > 0 && height > 0) width * height else 0f
}

val RectF.area: Float
    get() = width() * height()

fun RectF.area(): Float = area

val Rect.rectArea: Long
    get() = width().toLong() * height()

/**
 * A copy with the given edges replaced.
 */
fun Rect.adjustedRect(left: Int = this.left, top: Int = this.top, right: Int = this.right, bottom: Int = this.bottom) =
    Rect(left, top, right, bottom)

fun rectAt(x: Float, y: Float, width: Float, height: Float) = RectF(x, y, x + width, y + height)

/**
 * Resizes the rect to [width] x [height] in place, keeping the point at ([pivotX], [pivotY]) (fractions of
 * its size) where it was.
 */
fun Rect.resizeTo(width: Int, height: Int, pivotX: Float = 0f, pivotY: Float = 0f): Rect {
    val newLeft = left + ((width() - width) * pivotX).roundToInt()
    val newTop = top + ((height() - height) * pivotY).roundToInt()
    set(newLeft, newTop, newLeft + width, newTop + height)
    return this
}

fun Rect.resizeAndMoveOf(width: Int, height: Int, pivotX: Float = 0f, pivotY: Float = 0f): Rect =
    resizeTo(width, height, pivotX, pivotY)

/**
 * Resizes the rect to [width] x [height] in place about the pivot ([pivotX], [pivotY]).
 */
fun RectF.setPivotBounds(width: Float, height: Float, pivotX: Float, pivotY: Float) {
    val newLeft = left + (width() - width) * pivotX
    val newTop = top + (height() - height) * pivotY
    set(newLeft, newTop, newLeft + width, newTop + height)
}

/**
 * The colour with its alpha set to [alpha] (0..1).
 */
fun Int.withAlpha(alpha: Float): Int =
    Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(this), Color.green(this), Color.blue(this))

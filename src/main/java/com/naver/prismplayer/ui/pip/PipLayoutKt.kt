/*
 * Geometry helpers for a floating window, as extensions on Rect, Point and layout params. They
 * measure, compare, clamp and move rectangles. move, resize, scale, fit and apply mutate their
 * receiver and return it, so calls chain. resize fits the size, resizes the rect and then moves it
 * into bounds. The update helpers return whether anything changed, so callers can skip a redundant
 * layout pass.
 */
package com.naver.prismplayer.ui.pip

import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import android.annotation.SuppressLint
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.extensions.resizeTo
import kotlin.math.pow
import kotlin.math.sqrt

internal fun WindowManager.LayoutParams.str() =
    "${x},${y} ${width}x${height}"

internal val Point.area: Int get() = x * y

/**
 * The Euclidean distance is truncated toward zero, so points 1,1 apart give 1 rather than 1.41.
 */
internal fun Point.distance(other: Point): Int {
    return sqrt(
        (this.x - other.x).toDouble().pow(2.0) + (this.y - other.y).toDouble().pow(2.0)
    ).toInt()
}

internal val Rect.center: Point get() = Point(centerX(), centerY())

internal fun Rect.str() = "$left,$top ${rectWidth}x${rectHeight}"

internal fun Rect.copy(): Rect = Rect(this)

/**
 * Subtracting as Long keeps the width from overflowing when the edges lie near the Int limits.
 */
internal val Rect.rectWidth: Long get() = right.toLong() - left

internal val Rect.rectHeight: Long get() = bottom.toLong() - top

/**
 * The check is strict: a rect identical to the window's own bounds returns false.
 */
internal fun WindowManager.LayoutParams.contains(otherRect: Rect): Boolean {
    val rect = Rect(x, y, x + width, y + height)
    return rect.contains(otherRect) && rect != otherRect
}

/**
 * Strict comparisons mean rects that only touch do not intersect, for example 0..10 and 10..20
 * horizontally.
 */
internal fun Rect.intersects(other: Rect): Boolean {
    return this.left < other.right && other.left < this.right
        && this.top < other.bottom && other.top < this.bottom
}

internal fun Rect.topLeft(): Point {
    return Point(left, top)
}

internal fun Rect.centerDistance(otherRect: Rect): Int {
    val p1 = center
    val p2 = otherRect.center
    return p1.distance(p2)
}

// 겹치지 않으면 Int.MAX_VALUE
internal fun Rect.overlapDistance(other: Rect): Int {
    // Callers can take the minimum over candidates to find the nearest overlapping rect;
    // non-overlapping rects always sort last.
    return if (intersects(other)) {
        center.distance(other.center)
    } else {
        Int.MAX_VALUE
    }
}

/**
 * Shifts the receiver in place by the smallest offset that brings each edge inside rect. For
 * example, 0..100 in bounds 10..200 gets dx 10. A span of -20..250 in 0..200 overflows both sides;
 * the shifts are 20 and 50, the smaller wins, and the result is 0..270, aligned left.
 */
internal fun Rect.move(rect: Rect): Rect {
    val dx: Int
    val desiredLeft = this.left
    val desiredRight = this.right
    val boundsLeft = rect.left
    val boundsRight = rect.right

    dx = when {
        desiredLeft < boundsLeft && desiredRight > boundsRight -> {
            // 1. 양쪽 모두 영역을 벗어남: 이동 거리가 작은 쪽에 맞춘다.
            if (boundsLeft - desiredLeft < -(boundsRight - desiredRight)) {
                boundsLeft - desiredLeft
            } else {
                boundsRight - desiredRight
            }
        }
        desiredLeft < boundsLeft -> {
            // 2. 왼쪽이 영역 빗나감
            boundsLeft - desiredLeft
        }
        desiredRight > boundsRight -> {
            // 3. 오른쪽이 영역 빗나감
            boundsRight - desiredRight
        }
        else -> {
            0
        }
    }

    val dy: Int
    val desiredTop = this.top
    val desiredBottom = this.bottom
    val boundsTop = rect.top
    val boundsBottom = rect.bottom

    dy = when {
        desiredTop < boundsTop && desiredBottom > boundsBottom -> {
            // 1. 위아래 모두 영역을 벗어남: 이동 거리가 작은 쪽에 맞춘다.
            if (boundsTop - desiredTop < -(boundsBottom - desiredBottom)) {
                boundsTop - desiredTop
            } else {
                boundsBottom - desiredBottom
            }
        }
        desiredTop < boundsTop -> {
            // 2. 상단 영역 빗나감
            boundsTop - desiredTop
        }
        desiredBottom > boundsBottom -> {
            // 3. 하단 영역 빗나감
            boundsBottom - desiredBottom
        }
        else -> {
            0
        }
    }

    this.offset(dx, dy)
    return this
}

/**
 * Zero minSize or maxSize means no limit. The second fit caps the size to the bounds so that move
 * can then place the rect fully inside them.
 */
internal fun Rect.resize(
    bounds: Rect,
    minSize: Point = Point(),
    maxSize: Point = Point(),
    @FloatRange(from = 0.0, to = 1.0) pivotX: Float = 0f,
    @FloatRange(from = 0.0, to = 1.0) pivotY: Float = 0f
): Rect {
    // 최소/최대 크기와 bounds 크기에 맞춘 뒤 bounds 안으로 이동한다.
    val size = Point(width(), height())
        .fit(minSize, maxSize)
        .fit(maxWidth = bounds.width(), maxHeight = bounds.height())
    this.resizeTo(size.x, size.y, pivotX, pivotY)
    return this.move(bounds)
}

/**
 * Scales in place, truncating each coordinate toward zero.
 */
internal fun Point.scale(scale: Float): Point {
    this.x = (this.x * scale).toInt()
    this.y = (this.y * scale).toInt()
    return this
}

/**
 * Returns true only when the width or height actually changed.
 */
internal fun WindowManager.LayoutParams.updateSize(width: Int, height: Int): Boolean {
    return if (this.width != width || this.height != height) {
        this.width = width
        this.height = height
        true
    } else {
        false
    }
}

internal fun lerp(start: Float, end: Float, progress: Float): Float {
    return start + (end - start) * progress
}

/**
 * The delta is truncated toward zero: lerp(0, 10, 0.55f) gives 5.
 */
internal fun lerp(start: Int, end: Int, progress: Float): Int {
    return start + ((end - start) * progress).toInt()
}

/**
 * Insets the receiver in place: each padding value moves its edge inward.
 */
internal fun Rect.apply(paddingRect: Rect): Rect {
    this.left += paddingRect.left
    this.top += paddingRect.top
    this.right -= paddingRect.right
    this.bottom -= paddingRect.bottom
    return this
}

/**
 * cancel runs first so the still-attached listeners get the cancel and end callbacks; the
 * listeners are removed afterwards.
 */
internal fun ValueAnimator.cancelAndClear() {
    this.cancel()
    this.removeAllListeners()
    this.removeAllUpdateListeners()
}

/**
 * Sends a synthetic ACTION_UP at 0,0 straight to this view's dispatch, stamped 100 ms after its
 * down time. The event is recycled once dispatch returns.
 */
@SuppressLint("Recycle")
internal fun View.cancelTouchEvent() {
    Logger.error("PipWindow", "cancelTouchEvent")
    val event = MotionEvent.obtain(
        SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis() + 100L,
        MotionEvent.ACTION_UP,
        0f,
        0f,
        0
    )
    this.dispatchTouchEvent(event)
    event.recycle()
}


/**
 *
 *  point의 가로세로 비율을 유지하면서 minSize 이상, maxSize 이하의 크기로 조정한다.
 */
internal fun Point.fit(minSize: Point, maxSize: Point): Point {
    return this.fit(
        minSize.x,
        minSize.y,
        maxSize.x,
        maxSize.y
    )
}

/**
 *
 *  point의 가로세로 비율을 유지하면서 최소 크기 이상, 최대 크기 이하로 조정한다.
 *  0 이하의 값은 제한 없음으로 본다.
 */
internal fun Point.fit(
    minWidth: Int = 0,
    minHeight: Int = 0,
    maxWidth: Int = 0,
    maxHeight: Int = 0
): Point {
    // The min limits apply first and the max limits last, so a max wins when they conflict. For
    // example, 400x300 with maxWidth 200 becomes 200x150, then maxHeight 100 makes it 133x100.
    var w = this.x
    var h = this.y
    val aspectRatio = (w.toFloat() / h)
    if (minWidth > 0 && minWidth > w) {
        w = minWidth
        h = (w / aspectRatio).toInt()
    }
    if (minHeight > 0 && minHeight > h) {
        h = minHeight
        w = (h * aspectRatio).toInt()
    }
    // This condition holds only when maxWidth is positive and smaller than the current width.
    if (maxWidth in 1..<w) {
        w = maxWidth
        h = (w / aspectRatio).toInt()
    }
    if (maxHeight in 1..<h) {
        h = maxHeight
        w = (h * aspectRatio).toInt()
    }
    this.x = w
    this.y = h
    return this
}

/**
 * The margins serve as the position. The fields are written and true is returned only when at
 * least one of the four values differs.
 */
internal fun FrameLayout.LayoutParams.updateRect(left: Int, top: Int, width: Int, height: Int): Boolean {
    if (this.leftMargin != left ||
        this.topMargin != top ||
        this.width != width ||
        this.height != height) {
        this.leftMargin = left
        this.topMargin = top
        this.width = width
        this.height = height
        return true
    }
    return false
}

internal fun FrameLayout.LayoutParams.updateRect(rect: Rect): Boolean {
    // The Long width and height are narrowed back to Int.
    return this.updateRect(rect.left, rect.top, rect.rectWidth.toInt(), rect.rectHeight.toInt())
}

/**
 * Keeps the current margins and applies only the rect's size.
 */
internal fun FrameLayout.LayoutParams.updateSize(rect: Rect): Boolean {
    return this.updateRect(
        this.leftMargin,
        this.topMargin,
        rect.rectWidth.toInt(),
        rect.rectHeight.toInt()
    )
}

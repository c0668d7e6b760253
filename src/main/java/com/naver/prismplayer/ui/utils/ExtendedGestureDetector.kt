/*
 * Turns the touch events of a view into drag, tap and pinch callbacks on one listener. Each event
 * goes first to the scale and tap detectors, then through its own tracking of raw screen
 * coordinates. DOWN resets the state, MOVE reports a drag once the movement passes the touch slop,
 * and UP or CANCEL ends the drag. A pinch accepted by the listener, or any move with more than one
 * pointer, does not count as a drag. The view must pass every event, DOWN included, for this state
 * to stay right.
 */
package com.naver.prismplayer.ui.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * A gesture detector for drags (reported as the move since the last drag event, once the touch
 * slop is passed), single taps and pinches.
 */
class ExtendedGestureDetector(context: Context, private val listener: GestureListener2) {

    interface GestureListener2 {
        fun onDown(e: MotionEvent) {}

        fun onDrag(event: MotionEvent, relativeX: Int, relativeY: Int) {}

        fun onDragEnd(event: MotionEvent) {}

        fun onUp(e: MotionEvent) {}

        fun onSingleTapConfirmed(e: MotionEvent) {}

        fun onScaleBegin(detector: ScaleGestureDetector): Boolean = false

        fun onScale(detector: ScaleGestureDetector): Boolean = false

        fun onScaleEnd(detector: ScaleGestureDetector) {}
    }

    /**
     * Every callback has a default, so a subclass overrides only the ones it needs.
     */
    open class GestureListener : GestureListener2

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var scaling = false

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener.onSingleTapConfirmed(e)
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // The flag stays set after onScaleEnd until the next DOWN, so the remaining moves of a
            // pinched gesture never become a drag.
            scaling = listener.onScaleBegin(detector)
            return scaling
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean = listener.onScale(detector)

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener.onScaleEnd(detector)
        }
    })

    fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                dragging = false
                scaling = false
                listener.onDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // A pinch in progress is not a drag.
                if (scaling || event.pointerCount > 1) {
                    // Moving the reference point along keeps the pinch's own movement out of the
                    // next drag delta.
                    lastX = event.rawX
                    lastY = event.rawY
                    return true
                }
                // Before the slop is passed, lastX and lastY stay at the DOWN point, so the first
                // onDrag carries the whole distance so far. With a slop of 24 and a move of 30 px,
                // dx is 30.
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    lastX = event.rawX
                    lastY = event.rawY
                    // toInt drops the fraction, and since lastX has already moved to the exact
                    // position, that fraction is never reported.
                    listener.onDrag(event, dx.toInt(), dy.toInt())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    listener.onDragEnd(event)
                }
                listener.onUp(event)
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true
    }
}

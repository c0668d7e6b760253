/*
 * Turns raw touch events into swipe, tap, double-tap and pinch-scale callbacks on a
 * GestureDetectHelperListener. A view forwards each MotionEvent to onTouchEvent, which first
 * notifies onTouch and then feeds the same event to a GestureDetectorCompat and a
 * ScaleGestureDetector, both created lazily on first use. A fling is split into a horizontal swipe
 * through detectSwipe and a vertical swipe through dispatchVerticalSwipe. The scale listener keeps
 * a running product of scale factors for one pinch and resets it when the pinch ends.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.core.view.GestureDetectorCompat
import kotlin.math.abs

internal class GestureDetectHelper(
    private val context: Context,
    private val listener: GestureDetectHelperListener
) {

    /**
     * Every callback has an empty default body, so implementers override only the gestures they
     * need.
     */
    interface GestureDetectHelperListener {
        fun onSwipeRight(eventStart: MotionEvent, eventFinish: MotionEvent) {}

        fun onSwipeLeft(eventStart: MotionEvent, eventFinish: MotionEvent) {}

        fun onSwipeUp(eventStart: MotionEvent, eventFinish: MotionEvent) {}

        fun onSwipeDown(eventStart: MotionEvent, eventFinish: MotionEvent) {}

        fun onSingleTapConfirmed(event: MotionEvent) {}

        fun onDoubleTap() {}

        fun onScaleBegin(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {}

        fun onScale(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {}

        fun onScaleEnd(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {}

        fun onTouch(event: MotionEvent) {}
    }

    companion object {
        /**
         * Both thresholds apply only to vertical swipes: distance is in the pixels of the event
         * coordinates, and velocity is as passed to onFling. The horizontal check in detectSwipe
         * uses neither.
         */
        private const val SWIPE_DISTANCE_THRESHOLD: Int = 100
        private const val SWIPE_VELOCITY_THRESHOLD: Int = 1500

        /**
         * Calls onSwipe only when horizontal movement outweighs vertical movement, and the flag is
         * true when deltaX is negative. For example, x 300 to x 100 gives deltaX -200, so the flag
         * is true. Ties and mostly vertical moves call nothing.
         */
        fun detectSwipe(
            eventStart: MotionEvent,
            eventFinish: MotionEvent,
            onSwipe: ((isSwipeRight: Boolean) -> Unit)? = null
        ) {
            val deltaX = eventFinish.x - eventStart.x
            val deltaY = eventFinish.y - eventStart.y

            if ( abs(deltaX) > abs(deltaY) ) {
                if ( deltaX > 0f ) {
                    onSwipe?.invoke(false)
                } else {
                    onSwipe?.invoke(true)
                }
            }
        }
    }

    private val scaleListener: ScaleGestureDetector.SimpleOnScaleGestureListener by lazy {
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

            /**
             * Holds the cumulative scale of the current pinch: each onScale multiplies in that
             * frame's factor, so factors of 1.2 then 1.5 give 1.8.
             */
            private var currentScale = 1.0f

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                currentScale *= detector.scaleFactor
                listener.onScale(detector, currentScale)
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                listener.onScaleBegin(detector, currentScale)
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                listener.onScaleEnd(detector, currentScale)
                // The reset comes after the notification, so onScaleEnd gets the final total and
                // the next pinch starts again at 1.0.
                currentScale = 1.0f
            }
        }
    }
    private val scaleDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(context, scaleListener)
    }

    private val simpleOnGestureListener: GestureDetector.SimpleOnGestureListener by lazy {
        object : GestureDetector.SimpleOnGestureListener() {

            override fun onDoubleTap(e: MotionEvent): Boolean {
                listener.onDoubleTap()
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // With no start event there are no deltas to compute, so the fling is reported as
                // unhandled.
                if ( e1 == null ) return false

                detectSwipe(e1, e2) { isSwipeRight ->
                    if ( isSwipeRight ) {
                        listener.onSwipeLeft(e1, e2)
                    } else {
                        listener.onSwipeRight(e1, e2)
                    }
                }

                // Runs after the horizontal check. The two checks need opposite axes to dominate,
                // so at most one swipe callback fires per fling.
                dispatchVerticalSwipe(e1, e2, velocityY)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                listener.onSingleTapConfirmed(e)
                return true
            }
        }
    }
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, simpleOnGestureListener)
    }

    fun onTouchEvent(event: MotionEvent) {
        // onTouch sees every event, even ones that produce no gesture. Both detectors get the same
        // stream, so a pinch and a fling or tap can be tracked together.
        listener.onTouch(event)
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
    }

    private fun dispatchVerticalSwipe(
        eventStart: MotionEvent,
        eventFinish: MotionEvent,
        velocityY: Float
    ) {
        val deltaX = eventFinish.x - eventStart.x
        val deltaY = eventFinish.y - eventStart.y

        // Returns unless the move is mostly vertical, longer than 100 and faster than 1500. For
        // example, deltaY 150 at velocity 1000 is dropped. A positive deltaY means downward,
        // because screen y grows downward.
        if (!(abs(deltaX) < abs(deltaY)
            && abs(deltaY) > SWIPE_DISTANCE_THRESHOLD
            && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
        ) {
            return
        }

        if (deltaY > 0f) {
            listener.onSwipeDown(eventStart, eventFinish)
        } else {
            listener.onSwipeUp(eventStart, eventFinish)
        }
    }
}

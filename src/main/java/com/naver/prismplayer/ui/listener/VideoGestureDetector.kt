/*
 * Turns raw MotionEvents into taps, scrolls, flings, long presses and pinch scaling, and fans each
 * result out to a set of GestureListener objects. A caller registers listeners, then feeds every
 * touch to dispatchTouchEvent. That method first hands the raw event to each listener and then
 * passes it to a scale detector and a gesture detector. Both detectors are built lazily on first
 * use and call back into the inner forwarder classes. The forwarders loop over the shared
 * listeners set. ScaleEventForwarder also keeps a running scale product across one pinch and
 * resets it when the pinch ends.
 */
package com.naver.prismplayer.ui.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import java.util.concurrent.CopyOnWriteArraySet

class VideoGestureDetector(private val context: Context) {

    /**
     * Every callback has a default that returns false or does nothing. The forwarders ignore what
     * a listener returns, so these return values never affect the detectors.
     */
    interface GestureListener: GestureDetectorFactory.GestureCallbacks, GestureDetector.OnDoubleTapListener {
        fun onTouchEvent2(event: MotionEvent) {
        }

        fun onScale2(detector: ScaleGestureDetector, scale: Float) {
        }

        fun onScaleEnd2(detector: ScaleGestureDetector, scale: Float) {
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return false
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
            return false
        }

        override fun onScroll(event: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onFling(event: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onLongPress(event: MotionEvent) {
        }

        override fun onShowPress(event: MotionEvent) {
        }

        override fun onDown(event: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * A copy-on-write set, so a listener can add or remove listeners from inside a callback
     * without breaking the loop that is running. The change shows up from the next event.
     */
    private var listeners = CopyOnWriteArraySet<GestureListener>()
    /**
     * Built on the first dispatchTouchEvent call, so no detector exists until a touch arrives.
     */
    private val scaleDetector by lazy {
        ScaleGestureDetector(context, ScaleEventForwarder())
    }
    private val gestureDetector by lazy {
        GestureDetectorFactory(context).createGestureDetector(GestureEventForwarder())
    }

    /**
     * A listener that is already present is not added again, so each one gets a single callback
     * per event.
     */
    fun addListener(listener: GestureListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Every listener sees the raw event through onTouchEvent2 before either detector processes it.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        for (it in listeners) {
            it.onTouchEvent2(event)
        }
        // Uses Boolean.or rather than ||, so gestureDetector still receives the event even when
        // scaleDetector reports it handled. Without both detectors seeing each event, tap and
        // scroll tracking would miss events during a pinch. The result is true if either detector
        // consumed the event.
        return scaleDetector.onTouchEvent(event) or gestureDetector.onTouchEvent(event)
    }

    fun removeListener(listener: GestureListener): Boolean {
        return listeners.remove(listener)
    }

    /**
     * The return values of the listeners are dropped. Each method returns whatever
     * GestureDetectorFactory.GestureAdapter returns for the same call.
     */
    private inner class GestureEventForwarder: GestureDetectorFactory.GestureAdapter() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (it in listeners) {
                it.onSingleTapConfirmed(e)
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            for (it in listeners) {
                it.onDoubleTap(e)
            }
            return super.onDoubleTap(e)
        }

        override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float,
                              distanceY: Float): Boolean {
            for (it in listeners) {
                it.onScroll(event, e2, distanceX, distanceY)
            }
            return super.onScroll(event, e2, distanceX, distanceY)
        }

        override fun onFling(event: MotionEvent?, e2: MotionEvent, velocityX: Float,
                             velocityY: Float): Boolean {
            for (it in listeners) {
                it.onFling(event, e2, velocityX, velocityY)
            }
            return super.onFling(event, e2, velocityX, velocityY)
        }

        override fun onDown(e: MotionEvent): Boolean {
            for (it in listeners) {
                it.onDown(e)
            }
            return super.onDown(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            for (it in listeners) {
                it.onSingleTapUp(e)
            }
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            for (it in listeners) {
                it.onDoubleTapEvent(e)
            }
            return super.onDoubleTapEvent(e)
        }

        /**
         * Listeners are told before the adapter's own onLongPress runs.
         */
        override fun onLongPress(e: MotionEvent) {
            for (it in listeners) {
                it.onLongPress(e)
            }
            super.onLongPress(e)
        }

        override fun onShowPress(e: MotionEvent) {
            for (it in listeners) {
                it.onShowPress(e)
            }
            super.onShowPress(e)
        }
    }

    /**
     * Always returns true from onScale. ScaleGestureDetector then treats each step as consumed and
     * measures the next scaleFactor from this point.
     */
    private inner class ScaleEventForwarder : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * The product of every scaleFactor since the pinch began, starting from 1 for no change.
         */
        private var currentScale = 1f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // For example, factors of 1.2 then 1.5 give 1 × 1.2 = 1.2 and then 1.2 × 1.5 = 1.8.
            // Listeners therefore receive the total scale so far, not just the step.
            currentScale *= detector.scaleFactor
            for (it in listeners) {
                it.onScale2(detector, currentScale)
            }
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            for (it in listeners) {
                // Listeners get the final total for the pinch before it is reset.
                it.onScaleEnd2(detector, currentScale)
            }
            // Reset so that the next pinch starts again from 1 rather than building on this one.
            currentScale = 1F
        }
    }
}

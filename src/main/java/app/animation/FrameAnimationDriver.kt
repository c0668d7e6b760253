/*
 * Drives registered animators from the Choreographer frame loop. Adding an animator posts a frame
 * callback when none is marked pending. Each frame passes the frame time in milliseconds to every
 * animator's update and posts the next frame, and the loop stops once the set is empty.
 */
package app.animation

import android.view.Choreographer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object FrameAnimationDriver {

    private const val NANOS_PER_MILLI: Long = 1_000_000L

    /**
     * A set backed by ConcurrentHashMap lets animators be added or removed while onFrame is
     * iterating, without a ConcurrentModificationException.
     */
    private val animators: MutableSet<ProgressAnimator> =
        Collections.newSetFromMap(ConcurrentHashMap())

    private var isFrameScheduled: Boolean = false

    private val frameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        onFrame(frameTimeNanos)
    }

    // Updates every registered animator and keeps posting frames until none are left.
    private fun onFrame(frameTimeNanos: Long) {
        isFrameScheduled = true
        if (animators.isEmpty()) {
            isFrameScheduled = false
            return
        }

        // Integer division truncates the value, so a frame time of 16_666_667 ns becomes 16 ms.
        val frameTimeMs = frameTimeNanos / NANOS_PER_MILLI
        for (animator in animators) {
            animator.update(frameTimeMs)
        }
        scheduleFrame()
    }

    private fun scheduleFrame() {
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun addAnimator(animator: ProgressAnimator) {
        animators.add(animator)
        if (!isFrameScheduled) {
            scheduleFrame()
        }
    }

    fun removeAnimator(animator: ProgressAnimator) {
        animators.remove(animator)
    }
}

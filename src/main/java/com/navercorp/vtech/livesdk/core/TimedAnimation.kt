/*
 * Base for an animation over a time window in microseconds. runAnimation turns a time into a
 * progress ratio, caps it at 1 and passes it through the interpolator. Subclasses then map the
 * result to an event.
 */
package com.navercorp.vtech.livesdk.core

import android.view.animation.Interpolator

abstract class TimedAnimation(
    val startTimeUs: Long,
    val durationUs: Long,
    val interpolator: Interpolator
) {
    /**
     * A positive duration keeps the division in runAnimation from dividing by zero.
     */
    init {
        require(startTimeUs >= 0)
        require(durationUs > 0)
    }

    fun lerp(min: Float, max: Float, ratio: Float): Float {
        return min + (max - min) * ratio
    }

    /**
     * The end is exclusive: start 1000 and duration 500 contain 1000 through 1499.
     */
    fun contain(timeUs: Long) = timeUs in startTimeUs until (startTimeUs + durationUs)

    abstract fun getEventValue(ratio: Float): AnimationEvent

    fun runAnimation(timeUs: Long): AnimationEvent {
        require(startTimeUs <= timeUs)
        // Example: start 1000 and duration 500 give 0.5 at time 1250. At time 2000 the ratio is
        // 2.0, which the next line caps at 1.
        val ratio = (timeUs - startTimeUs).toFloat() / durationUs
        val interpolatedRatio = interpolator.getInterpolation(Math.min(ratio, 1.0f))
        return getEventValue(interpolatedRatio)
    }
}

package com.navercorp.vtech.filterrecipe.filter.vfx

import android.view.animation.Interpolator

import com.navercorp.vtech.filterrecipe.util.TimeUnit
import com.navercorp.vtech.filterrecipe.util.Timestamp

class Animation {
    abstract class Event

    abstract class PeriodAnimation<E : Event>(
        val startTime: Timestamp<out TimeUnit>,
        val duration: Timestamp<out TimeUnit>,
        val interpolator: Interpolator,
    ) {
        init {
            require(!startTime.isNegative()) { "startTime must be positive or zero" }
            require(!duration.isNegative()) { "duration must be positive or zero" }
        }

        val endTime: Timestamp<out TimeUnit> = startTime + duration

        fun contain(timestamp: Timestamp<out TimeUnit>): Boolean {
            // Both ends are inclusive, so startTime and endTime count as inside.
            return timestamp in startTime..endTime
        }

        /**
         * Get Animation Event when animation is applied
         * @param timestamp current timestamp of animation event
         * @param weight weight of animation (0.0f when the start. 1.0f when the end)
         * @return animation event on timestamp as much as weight
         */
        abstract fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): E

        /**
         * Get Animation Event on timestamp
         *
         * @param timestamp current timestamp of animation event
         * @return animation event on timestamp
         */
        fun runAnimation(timestamp: Timestamp<out TimeUnit>): E {
            // Only the upper bound is capped below, so this check keeps the weight from going
            // negative.
            require(startTime <= timestamp) { "timestamp must be greater than startTime" }
            // Elapsed fraction of the duration, capped at 1.0 so times past endTime hold the end
            // value. Example: startTime 100, duration 200, timestamp 200 gives 0.5; timestamp 400
            // gives 1.0.
            val weight = ((timestamp - startTime) / duration).coerceAtMost(1.0)
                .toFloat()
            return getEventValue(timestamp, interpolator.getInterpolation(weight))
        }
    }
}

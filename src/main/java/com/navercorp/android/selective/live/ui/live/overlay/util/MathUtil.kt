/*
 * Generic max, min and clamp helpers for any Comparable type.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util

class MathUtil {

    companion object {
        @JvmStatic
        fun <T : Comparable<T>> max(vararg values: T): T {
            // Calling with no values throws IllegalStateException instead of returning null.
            return values.maxOrNull() ?: throw IllegalStateException()
        }

        @JvmStatic
        fun <T : Comparable<T>> min(vararg values: T): T {
            return values.minOrNull() ?: throw IllegalStateException()
        }

        @JvmStatic
        fun <T : Comparable<T>> saturation(min: T, current: T, max: T): T {
            // Clamps current into [min, max], so saturation(0, 15, 10) returns 10 and
            // saturation(0, -3, 10) returns 0.
            return if (current >= min) {
                if (current > max) max else current
            } else min
        }
    }
}

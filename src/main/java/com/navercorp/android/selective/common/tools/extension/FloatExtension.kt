/*
 * Null-tolerant Float comparisons and zero checks, plus rounding that survives NaN.
 */
package com.navercorp.android.selective.common.tools.extension

import kotlin.math.roundToInt

fun Float?.isBiggerThan(other: Float?): Boolean {
    if (this == null || other == null) return false

    return this > other
}

fun Float?.isNotNullOrNotZero(): Boolean {
    return !isNullOrZero()
}

fun Float?.isNullOrZero(): Boolean {
    return if (this == null) {
        true
    } else {
        this == 0.0f
    }
}

fun Float.safeRoundToInt(): Int {
    // roundToInt throws on NaN, so NaN maps to 0, while 2.5f rounds to 3.
    return if (isNaN()) 0 else roundToInt()
}

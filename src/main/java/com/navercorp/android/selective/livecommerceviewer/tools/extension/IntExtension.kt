package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.content.res.Resources
import android.view.Gravity
import kotlin.math.abs
import kotlin.math.log10

fun Int?.percentOf(base: Int): Float {
    return this?.let {
        // A base of 0 yields Infinity, or NaN for 0. Example: 25.percentOf(200) = 12.5.
        return it.toFloat() / base * 100
    } ?: 0.0f
}

/**
 * Truncates and uses system density. Example: 3 dp at density 1.5 is 4.5, giving 4.
 */
fun Float.dpFloatToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int.dpIntToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int?.unwrapOrZero(): Int = this ?: 0

/**
 * Converts a layout gravity integer to its string representation.
 *
 * This function maps the start and end gravity constants from `android.view.Gravity`
 * to human-readable strings. If the gravity matches neither, it returns
 * the hexadecimal representation of the integer.
 *
 * @receiver The layout gravity integer to be converted.
 * @return A string representing the gravity, e.g., "LEFT", "RIGHT", or a hex value.
 */
fun Int.gravityToString(): String? {
    return when {
        (this and Gravity.START) == Gravity.START -> "LEFT"
        (this and Gravity.END) == Gravity.END -> "RIGHT"
        else -> Integer.toHexString(this)
    }
}

fun Int?.isNotNullOrZero(): Boolean = !isNullOrZero()

fun Int.isSingleDigit(): Boolean {
    // Zero is checked first because log10(0) is negative infinity. Example: 9 gives 0 + 1 = 1,
    // true; 10 gives 1 + 1 = 2, false.
    return this == 0 || (log10(abs(this.toDouble())).toInt() + 1 < 2)
}

fun Int?.isNullOrZero(): Boolean {
    return this == null || this == 0
}

fun Int?.toDoubleOrZero(): Double = this?.toDouble() ?: 0.0

fun Int.isInOneToTwentyRange(): Boolean = this in 1..20

fun Int.lockStateToString(): String? {
    return when (this) {
        0 -> "UNLOCKED"
        1 -> "LOCKED_CLOSED"
        else -> null
    }
}

/**
 * Formats an integer with a thousands separator (comma).
 *
 * If the integer is null, it is treated as 0. The format is consistent
 * with the default locale's number formatting.
 *
 * @return A string representing the formatted number.
 */
fun Int?.formatWithComma(): String {
    // Grouping follows the default locale, so the separator need not be a comma.
    return String.format("%,d", (this ?: 0))
}

/**
 * Coerces the integer to a non-negative value.
 *
 * If the integer is less than zero, it returns zero. Otherwise, it returns the
 * original integer.
 *
 * @return The non-negative version of the integer.
 */
fun Int.clampToNonNegative(): Int {
    return if (this < 0) 0 else this
}

/*
 * Formats Int and Long counts for display and gives null-tolerant helpers on Int?.
 * commonNumberFormat chooses by magnitude between the plain number, US comma grouping through
 * priceFormat, and 만 units with at most one truncated decimal; the Long version follows the same
 * steps. Several other helpers treat a null receiver as 0 or fall back to a supplied value.
 */
package com.navercorp.android.selective.common.tools.extension

import java.text.NumberFormat
import java.util.Locale

/**
 * Negative numbers skip formatting and values below 10,000 are comma grouped, e.g. 9,999; from
 * 100,000 only whole 만 are shown, so 123,456 gives "12만".
 */
val Int.commonNumberFormat: String
    get() =
        if (this < 0) {
            toString()
        } else if (this < 10000) {
            this.priceFormat
        } else if (this < 100000) {
            // Thousands are truncated, not rounded: 12,345 gives target 12 and "1.2만", while
            // 20,000 gives 20 and "2만".
            val target = this / 1000
            if (target % 10 == 0) {
                "${target / 10}만"
            } else {
                "${target / 10}.${target % 10}만"
            }
        } else {
            "${this / 10000}만"
        }

val Int.priceFormat: String
    get() = NumberFormat.getInstance(Locale.US).format(this)

val Long.priceFormat: String
    get() = NumberFormat.getInstance(Locale.US).format(this)

val Long.commonNumberFormat: String
    get() =
        if (this < 0) {
            toString()
        } else if (this < 10000) {
            this.priceFormat
        } else if (this < 100000) {
            val target = this / 1000
            if (target % 10 == 0L) {
                "${target / 10}만"
            } else {
                "${target / 10}.${target % 10}만"
            }
        } else {
            "${this / 10000}만"
        }

/**
 * null이면 0
 *
 * @receiver Int?
 * @return Int
 */
val Int?.orDefault: Int get() = this ?: 0

/**
 * 특정 값의 퍼센트
 *
 * @receiver Int?
 * @param base Int 기준이 되는 숫자
 * @return Float 결과값
 */
fun Int?.getPercentage(base: Int): Float = if (this == null) 0F else this.toFloat() / base * 100

/**
 * 절반
 * @receiver Int?
 * @return Int 결과
 */
fun Int?.half(): Int = (this ?: 0) / 2

fun Int?.isNotNullAndNotZero(): Boolean = !isNullOrZero()

fun Int?.isNullOrZero(): Boolean = this == null || this == 0

fun Int?.isNullOrZeroThen(next: Int): Int {
    return if (this != null && this != 0) {
        this
    } else {
        next
    }
}

fun Int.positive(): Int {
    return if (this < 0) {
        0
    } else {
        this
    }
}

fun Int?.toDouble(): Double {
    return this?.toDouble() ?: 0.0
}

/**
 * Converts seconds to milliseconds; widening to Long before multiplying keeps large second counts
 * from overflowing Int, and null or 0 give 0.
 */
fun Int?.toMilliSecond(): Long {
    return when {
        this.isNullOrZero() -> 0L
        else -> (this ?: 1).toLong() * 1000
    }
}

fun Int?.toNumberFormat(): String {
    return "%,d".format(this ?: 0)
}

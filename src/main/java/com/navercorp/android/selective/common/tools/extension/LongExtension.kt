/*
 * Turns durations and counts held in Long into display strings. The two time formatters split a
 * duration into hours, minutes and seconds by subtracting the larger units, then pick "HH:MM:SS"
 * when there is at least one hour and "MM:SS" otherwise. toCountFormat abbreviates counts with 천,
 * 만 and 억, keeping at most one decimal by truncation.
 */
package com.navercorp.android.selective.common.tools.extension

import java.util.Locale
import java.util.concurrent.TimeUnit

const val MILLISECOND = 1000

const val timeFormatHour = "%02d:%02d:%02d"

const val timeFormatMinute = "%02d:%02d"

/**
 * 00:00(분:초)이나 00:00:00(시:분:초)로 표시해주는 String 반환
 *
 * @receiver Long
 * @return String
 */
val Long.microSecondTimeString: String
    get() {
        // Rounds the microseconds to the nearest whole second before splitting, so 1,500,000
        // becomes 2,000,000 and shows "00:02".
        val time = Math.round(toFloat() / (MILLISECOND * MILLISECOND).toLong()) * (MILLISECOND * MILLISECOND).toLong()
        val hours = TimeUnit.MICROSECONDS.toHours(time)
        // Each unit is the remainder after the larger ones: 3,725 seconds give 1 hour, 2 minutes
        // and 5 seconds, "01:02:05".
        val minutes = TimeUnit.MICROSECONDS.toMinutes(time) - (hours * 60)
        val seconds =
            TimeUnit.MICROSECONDS.toSeconds(time) - (hours * 3600) - (minutes * 60)

        return if (hours > 0) {
            String.format(timeFormatHour, hours, minutes, seconds)
        } else {
            String.format(timeFormatMinute, minutes, seconds)
        }
    }

/**
 * Long의 밀리세컨트 값을 시 분 초 로 보여준다.
 *
 * @receiver Long?
 * @param isUsingRound Boolean
 * @param formatString String?
 * @return String
 */
fun Long?.getTimeString(isUsingRound: Boolean = false, formatString: String? = null): String {
    this ?: return ""
    // With isUsingRound the milliseconds round to the nearest second, 1,499 to 1,000 and 1,500 to
    // 2,000; otherwise they are used as given.
    val million = if (isUsingRound) {
        (Math.round(this.toFloat() / MILLISECOND) * MILLISECOND).toLong()
    } else {
        this
    }
    val hours = TimeUnit.MILLISECONDS.toHours(million)
    val minutes =
        TimeUnit.MILLISECONDS.toMinutes(million) - (hours * 60)
    val seconds =
        TimeUnit.MILLISECONDS.toSeconds(million) - (hours * 3600) - (minutes * 60)

    return if (formatString.isNullOrEmpty()) {
        if (hours > 0) {
            String.format(timeFormatHour, hours, minutes, seconds)
        } else {
            String.format(timeFormatMinute, minutes, seconds)
        }
    } else {
        // A custom format receives hours, minutes and seconds in that order.
        String.format(formatString, hours, minutes, seconds)
    }
}

// long -> int formatting
fun Long.intValue(): Int = (this / MILLISECOND).toInt()

fun Long?.isNotNullAndNotZero(): Boolean = !this.isNullOrZero()

fun Long?.isNullOrInvalidValue(): Boolean = this == null || this == -1L

fun Long?.isNullOrZero(): Boolean = this == null || this == 0L

/**
 * Examples: 1,234 gives "1.2천", 2,000 gives "2천", 123,456 gives "12.3만", 1,234,567 gives "123만",
 * 150,000,000 gives "1.5억"; negative values match no range and give an empty string.
 */
fun Long.toCountFormat() : String {
    return when (this) {
        in 0..999 -> {
            String.format(Locale.US,"%,d", this)
        }
        in 1000..9999 -> {
            val temp = this / 100
            if (temp % 10L == 0L) {
                "${temp / 10L}천"
            } else {
                "${temp / 10.toFloat()}천"
            }
        }
        in 10000..999999 -> {
            val temp = this / 1000
            if (temp % 10L == 0L) {
                "${temp / 10L}만"
            } else {
                "${temp / 10.toFloat()}만"
            }
        }
        in 1000000..99999999 -> {
            String.format(Locale.US,"%,d만", this / 10000)
        }
        in 100000000..9999999999 -> {
            val temp = this / 10000000
            if (temp % 10L == 0L) {
                "${temp / 10L}억"
            } else {
                "${temp / 10.toFloat()}억"
            }
        }
        in 10000000000..Long.MAX_VALUE -> {
            "${this / 100000000}억"
        }
        else -> {
            ""
        }
    }
}

fun Long?.toNumberFormat(): String {
    return "%,d".format(this ?: 0L)
}

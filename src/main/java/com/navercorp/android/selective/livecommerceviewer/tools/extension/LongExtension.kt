/*
 * Null-tolerant Long helpers: null-aware checks, time-unit conversions, and duration and count
 * formatters. The conversions map null to 0 and fall back to 0 if TimeUnit throws. The count
 * formatters pick a DecimalFormat pattern from string resources by magnitude. For large values
 * they first divide by ten thousand, then round half up through formatNumber.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

private const val TAG = "LongExtension"

const val MILLIS_PER_SECOND = 1000
const val HMS_FORMAT = "%02d:%02d:%02d"
const val MS_FORMAT = "%02d:%02d"

const val MILLION = 1000000L
const val HUNDRED_THOUSAND = 100000L
const val TEN_THOUSAND = 10000L

/**
 * Integer division truncates, so 1999 ms gives 1.
 */
fun Long.secondsFromMillis(): Int = (this / MILLIS_PER_SECOND).toInt()

/**
 * A null receiver is never greater, even against a null old; a non-null receiver beats a null old,
 * so 5 isGreaterThan null is true.
 */
infix fun Long?.isGreaterThan(old: Long?): Boolean {
    val new = this
    if (new == null) {
        return false
    }

    if (old == null) {
        return true
    }

    return new > old
}

val Long?.isNullOrZero: Boolean
    get() = this == null || this == 0L

val Long?.isNullOrMinusOne: Boolean
    get() = this == null || this == -1L

val Long?.isNonZero: Boolean
    get() = !isNullOrZero

fun Long?.toNonNegative(): Long? = if (this == null || this < 0L) null else this

/**
 * 입력값을 밀리초 시간단위로 해석하고 MM:SS 형식(1시간 이상이면 HH:MM:SS 형식)으로 반환
 * ex. "01:50", "12:30", "01:02:03"
 */
fun Long?.formatDuration(isUsingRound: Boolean = false): String {
    if (this == null) {
        return ""
    }
    // Rounding snaps to whole seconds first: 1500 ms prints 00:02, while the default path
    // truncates it to 00:01.
    val value = if (isUsingRound) {
        (Math.round(this / 1000f) * 1000).toLong()
    } else {
        this
    }
    // Each unit subtracts what larger units already took: 3,723,000 ms gives 1 h, 62 − 60 = 2 min
    // and 3723 − 3600 − 120 = 3 s, so 01:02:03.
    val hours = TimeUnit.MILLISECONDS.toHours(value)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(value) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(value) -
            TimeUnit.HOURS.toSeconds(hours) -
            TimeUnit.MINUTES.toSeconds(minutes)
    return if (hours > 0L) {
        String.format(HMS_FORMAT, hours, minutes, seconds)
    } else {
        String.format(MS_FORMAT, minutes, seconds)
    }
}


fun Long?.formatCountWithUnits(context: Context): String {
    this ?: return 0L.toString()
    // From one million up the count is divided by ten thousand, so 1,500,000 is formatted as
    // 150.0; smaller counts are formatted as they are.
    return if (this >= MILLION) {
        context.getString(R.string.v7).let {
            formatNumber(it, (this.toDouble() / (TEN_THOUSAND)))
        }
    } else {
        context.getString(R.string.w7).let {
            formatNumber(it, toDouble())
        }
    }
}

fun Long?.formatCountWithUnitsDetailed(context: Context): String {
    this ?: return 0L.toString()

    val value = this.toDouble()

    // Tiers are checked from largest down: 123,456 formats as 12.3456 with one pattern, 12,345 as
    // 1.2345 with another, and 999 unscaled with a third.
    return when {
        this >= HUNDRED_THOUSAND -> context.getString(R.string.u7).let {
            formatNumber(it, value / TEN_THOUSAND)
        }

        this >= TEN_THOUSAND -> context.getString(R.string.v7).let {
            formatNumber(it, value / TEN_THOUSAND)
        }

        else -> context.getString(R.string.w7).let {
            formatNumber(it, value)
        }
    }
}


/**
 * Groups digits with the default locale's separator; null prints 0, the same output as
 * formatWithSeparator.
 */
fun Long?.formatThousands(): String = String.format("%,d", this ?: 0L)

fun formatNumber(pattern: String, number: Double): String {
    val decimalFormat = DecimalFormat(pattern)
    // With one fraction digit, half-up turns 1.25 into 1.3 instead of DecimalFormat's default
    // half-even 1.2.
    decimalFormat.setRoundingMode(RoundingMode.HALF_UP)
    return decimalFormat.format(number)
}

fun Long?.formatWithSeparator(): String = String.format("%,d", this ?: 0L)

fun Long?.daysToMillis(): Long = try {
    this?.let { TimeUnit.DAYS.toMillis(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.hoursToMillis(): Long = try {
    this?.let { TimeUnit.HOURS.toMillis(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.minutesToMillis(): Long = try {
    this?.let { TimeUnit.MINUTES.toMillis(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.secondsToMillis(): Long = try {
    this?.let { TimeUnit.SECONDS.toMillis(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.millisToHours(): Long = try {
    this?.let { TimeUnit.MILLISECONDS.toHours(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.millisToMinutes(): Long = try {
    this?.let { TimeUnit.MILLISECONDS.toMinutes(this) } ?: 0
} catch (t: Throwable) {
    0
}

fun Long?.millisToSeconds(): Long = try {
    this?.let { TimeUnit.MILLISECONDS.toSeconds(this) } ?: 0
} catch (t: Throwable) {
    0
}

/**
 * Seconds within the current minute: 125,000 ms is 125 s, minus 2 whole minutes (120 s), gives 5.
 */
fun Long?.millisToSecondsOfMinute(): Long = try {
    this?.let { time ->
        val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(time)
        seconds - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds))
    } ?: 0
} catch (t: Throwable) {
    0
}

/**
 * Null gives 0; a thrown error is logged together with the value and 0 is returned.
 */
fun Long?.safeToInt(): Int = try {
    this?.toInt() ?: 0
} catch (t: Throwable) {
    ShoppingLiveViewerLogger.e(TAG, "LongExtension > safeToInt > this:${this}", t)
    0
}

fun Long?.orZero(): Long = this ?: 0L

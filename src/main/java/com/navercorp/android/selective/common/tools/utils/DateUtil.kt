/*
 * Formats and parses dates and durations as strings. Most methods build a fresh SimpleDateFormat
 * per call, some pinned to Asia/Seoul and others using the device zone. DATE_FORMAT is the one
 * formatter kept and reused, by getRelativeTimeFromTimeStamp. That method picks a full Korean
 * date, a just-before string or the platform relative span, using day and minute thresholds built
 * from the private constants. getMdaKmm relies on changeToCustomHourIfNeed to correct its hour
 * text.
 */
package com.navercorp.android.selective.common.tools.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.extension.safeReplaceRange

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.apache.commons.lang3.time.DurationFormatUtils

object DateUtil {

    /**
     * Factors rather than units: 60 per minute, 60 per hour, 24 per day, and DAY as the one-day
     * threshold in isDayGap.
     */
    private const val SECOND = 60
    private const val MINUTE = 60
    private const val HOUR = 24
    private const val DAY = 1

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private const val HOUR_SECOND = SECOND * MINUTE * 1_000
    /**
     * One day in milliseconds: 60 * 60 * 24 * 1000 = 86,400,000, which still fits in an Int.
     */
    const val DAY_SECOND = SECOND * MINUTE * HOUR * 1_000

    const val KOREA_YYYY_MM_DD_PATTERN = "yyyy년 M월 d일"

    /**
     * Uses the device default zone and locale, unlike the Seoul-pinned formatters.
     */
    @SuppressLint("SimpleDateFormat")
    private val DATE_FORMAT: SimpleDateFormat =
        SimpleDateFormat(KOREA_YYYY_MM_DD_PATTERN)

    fun getCurrentYyyyMMdd(pattern: String = KOREA_YYYY_MM_DD_PATTERN): String {
        val dateFormatter = SimpleDateFormat(pattern, Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return dateFormatter.format(Calendar.getInstance().time)
    }

    /**
     * Formats in the device zone with hour K (0-11). A null date or any exception yields an empty
     * string.
     */
    fun getMdaKmm(date: Date?): String {
        if (date == null) return ""
        return try {
            var time = SimpleDateFormat("M월 d일 a K:mm", Locale.getDefault()).format(date)
                ?: return ""
            time = changeToCustomHourIfNeed(date, time)
            time
        } catch (e: java.lang.Exception) {
            ""
        }
    }

    /**
     * Input is read as Seoul time and printed in the device zone, so on a UTC device 09:30 prints
     * as 00:30. Parsing from position 0 returns null instead of throwing, and trailing text after
     * the seconds is ignored.
     */
    fun getyyyyMMddTHHmm(dateString: String): String {
        val serverFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("Asia/Seoul")
            }
        val clientFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        val date = serverFormat.parse(dateString, java.text.ParsePosition(0))
        return date?.let { clientFormat.format(it) } ?: "Invalid Date"
    }

    /**
     * Parses and formats in the device zone, so only the layout changes. An unparsable string
     * makes parse throw ParseException to the caller.
     */
    fun getYyyyMMdd(dateString: String, pattern: String = "yyyy.MM.dd"): String {
        val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val date = serverFormat.parse(dateString) ?: ""
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * Reads the receiver as Seoul time. Any parse failure is printed and returns null.
     */
    fun String.toLocalDate(format: String): Date? {
        val formatter = SimpleDateFormat(format, Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("Asia/Seoul")
        }
        return try {
            val date = formatter.parse(this)
            Date(date.time)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getyyyyMMddTHHmmss(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            .format(date) ?: ""

    /**
     * Same pattern as getyyyyMMddTHHmmss but in Seoul time instead of the device zone.
     */
    fun getyyyyMMddTHHmmssInKorea(date: Date): String {
        val timeZone = TimeZone.getTimeZone("Asia/Seoul")
        val format = "yyyy-MM-dd'T'HH:mm:ss"
        val serverFormat = SimpleDateFormat(format, Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        return serverFormat.format(date)
    }

    fun getYyyyMMddWithDash(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /**
     * Unlike toLocalDate, this uses the device zone and lets ParseException propagate.
     */
    fun String.toDate(format: String): Date? =
        SimpleDateFormat(format, Locale.getDefault()).parse(this)

    @JvmStatic
    fun getYyyyMMddHHmmss(): String {
        val format = "yyyyMMddHHmmss"
        val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return simpleDateFormat.format(Calendar.getInstance().time)
    }

    /**
     * Gives a full year-to-millisecond stamp whose offset is always +0900, since the zone is
     * fixed.
     */
    fun getMMddHHmmssSSS(): String {
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return dateFormatter.format(Calendar.getInstance().time)
    }

    /**
     * An unparsable timestamp falls back to now. Order matters: 90,000,000 ms ago shows the date,
     * 30,000 ms shows just-before, and 300,000 ms gets the relative span. A future timestamp gives
     * a negative gap and shows just-before.
     */
    fun getRelativeTimeFromTimeStamp(context: Context, timestamp: String): String? {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val time = timeFormat.parse(timestamp, java.text.ParsePosition(0)) ?: Date()

        val current = System.currentTimeMillis()
        val passed = current - time.time

        return when {
            isDayGap(passed) -> DATE_FORMAT.format(time)
            isSecondGap(passed) -> context.getString(R.string.date_just_before)
            else -> DateUtils.getRelativeTimeSpanString(time.time, current, 0L)
                .toString()
        }
    }

    /**
     * Integer division: 59,999 ms is 59 seconds, still under 60.
     */
    private fun isSecondGap(gapTime: Long): Boolean = (gapTime / 1_000) < SECOND

    /**
     * Integer division: anything below 86,400,000 ms counts as 0 days.
     */
    private fun isDayGap(gapTime: Long): Boolean = (gapTime / DAY_SECOND) >= DAY

    /**
     * Replaces the character before the first colon, the one-digit hour in getMdaKmm output, so a
     * PM "0:15" becomes "12:15". Midnight keeps 0.
     */
    fun changeToCustomHourIfNeed(date: Date, dateString: String): String {
        var returnTime = dateString
        val calendar = Calendar.getInstance().apply { setTime(date) }
        // "K" renders 12 PM as 0, so replace that hour with 12
        if (calendar.get(Calendar.AM_PM) == 1 && calendar.get(Calendar.HOUR) == 0) {
            val hourIndex = dateString.indexOf(':')
            returnTime = dateString.safeReplaceRange(hourIndex - 1, hourIndex, "12")
        }
        return returnTime
    }

    /**
     * Takes milliseconds. Exactly 3,600,000 uses "mm:ss" and prints "60:00", while 3,661,000
     * prints "1:01:01".
     */
    fun getHMMSS(duration: Long): String {
        val format = if (duration > HOUR_SECOND) "H:mm:ss" else "mm:ss"
        return DurationFormatUtils.formatDuration(duration, format) ?: ""
    }

    /**
     * Takes seconds: 3,725 gives "1:02:05" and 125 gives "02:05".
     */
    fun getTimeString(sec: Long): String {
        val hour = (sec / 3600).toInt()
        val min = (sec % 3600).toInt() / 60
        val s = (sec % 60).toInt()
        return if (hour > 0) {
            String.format("%d:%02d:%02d", hour, min, s)
        } else {
            String.format("%02d:%02d", min, s)
        }
    }

    /**
     * Truncates both dates to midnight in the device zone. Both calendars come from getInstance
     * with the same settings, so equals compares the truncated instants.
     */
    fun isSameDay(originDate: Date, targetDate: Date): Boolean {
        val origin = Calendar.getInstance().apply {
            time = originDate
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val target = Calendar.getInstance().apply {
            time = targetDate
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return origin == target
    }

    /**
     * Measures how far this date lies ahead of now. A past date gives a negative gap and passes
     * for any positive duration. A date 5,000 ms ahead with duration 10,000 returns true.
     */
    inline fun Date.isWithinTime(duration: Long): Boolean {
        val now = Date()
        val answer = this.time - now.time
        return answer < duration
    }
}

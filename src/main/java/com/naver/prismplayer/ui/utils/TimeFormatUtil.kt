/*
 * Formats player times as text: durations as mm:ss or h:mm:ss, start dates in a pattern taken from
 * resources, and live timestamps in a fixed pattern with a numeric zone offset. The instance
 * methods share one StringBuilder that backs one Formatter. Each call clears the builder first, so
 * the returned string holds only that call's output. The companion's date format object is shared
 * by every call to parseLiveTime and formatLiveTime.
 */
package com.naver.prismplayer.ui.utils

import android.content.Context
import com.naver.prismplayer.ui.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class TimeFormatUtil {

    // 시간 변환 포맷 디파인
    private val builder = StringBuilder()
    private val formatter = Formatter(builder, Locale.getDefault())


    fun formatDurationMillis(ms: Long): String {
        // 0.5초 이상은 1초로!
        val round = TimeUnit.MILLISECONDS.toSeconds((ms + 500) / 1000 * 1000)
        // For example, 3725 s gives 1 hour, 62-60 = 2 minutes and 3725-3720 = 5 seconds, which
        // formats as "1:02:05".
        val seconds = TimeUnit.SECONDS.toSeconds(round) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(round))
        val minutes = TimeUnit.SECONDS.toMinutes(round) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(round))
        val hour = TimeUnit.SECONDS.toHours(round)
        // The Formatter appends to the shared builder, so it must be emptied before each format
        // call.
        builder.setLength(0)

        return if (hour > 0) {
            val args = arrayOf<Any>(hour, minutes, seconds)
            formatter.format("%d:%02d:%02d", *args).toString()
        } else {
            val args = arrayOf<Any>(minutes, seconds)
            // Under an hour the hour field is dropped, so 65 s formats as "01:05".
            formatter.format("%02d:%02d", *args).toString()
        }
    }

    fun formatStartDate(context: Context, date: Date): String {
        val startDateFormat = SimpleDateFormat(context.getString(R.string.start_date_format), Locale.getDefault())
        return startDateFormat.format(date)
    }

    /**
     * Truncates instead of rounding and always prints three fields, so 1999 ms formats as
     * "00:00:01".
     */
    fun formatHhMmSs(ms: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(ms)
        val seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(totalSeconds))
        val minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(totalSeconds))
        val hour = TimeUnit.SECONDS.toHours(totalSeconds)
        builder.setLength(0)
        val args = arrayOf<Any>(hour, minutes, seconds)
        return formatter.format("%02d:%02d:%02d", *args).toString()
    }

    companion object {
        private val LIVE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        @Throws(ParseException::class)
        fun parseLiveTime(timeString: String): Long {
            // Input that can't be parsed throws ParseException, and a null parse result maps to 0.
            return LIVE_TIME_FORMAT.parse(timeString)?.time ?: 0L
        }

        fun formatLiveTime(time: Long): String {
            return LIVE_TIME_FORMAT.format(Date(time))
        }
    }

}

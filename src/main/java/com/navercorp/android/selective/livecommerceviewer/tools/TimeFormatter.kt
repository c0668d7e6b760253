/*
 * Converts colon-separated time strings to numbers and formats a millisecond duration as
 * clock-style text. formatDuration reuses one shared StringBuilder and Formatter held by the
 * object, clearing the builder before each call, so every call writes into the same buffer.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseLongOrZeroSafe
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseLongValue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toLongSafe
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {
    private val builder = StringBuilder()
    private val formatter = Formatter(builder, Locale.getDefault())

    fun parseTime(hhmmdd: String?): Long {
        var time = 0L
        if (hhmmdd.isNullOrBlank()) return time

        // Fields are read from the end: seconds, then minutes, then hours
        hhmmdd.split(":").reversed().forEachIndexed { index, s ->
            when (index) {
                // Only the last three fields are read; any earlier field is ignored, and blank
                // input returns 0.
                0 -> time += s.toLongSafe()
                1 -> time += s.parseLongOrZeroSafe()
                2 -> time += s.parseLongValue()
            }
        }
        return time
    }

    fun formatDuration(timeMillis: Long): String {
        // Rounds to the nearest second first: 1499 ms becomes 1000, 1500 becomes 2000.
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(
            (timeMillis + 500) / 1000 * 1000
        )

        val seconds = totalSeconds - TimeUnit.MINUTES.toSeconds(
            TimeUnit.SECONDS.toMinutes(totalSeconds)
        )
        val minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - TimeUnit.HOURS.toMinutes(
            TimeUnit.SECONDS.toHours(totalSeconds)
        )
        val hours = TimeUnit.SECONDS.toHours(totalSeconds)

        builder.setLength(0)
        // Example: 3,725,000 ms gives 1:02:05; 65,000 ms gives 01:05 with no hour field.
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }
}

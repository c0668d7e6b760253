package com.naver.prismplayer.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A span of milliseconds for the logs, as HH:mm:ss.SSS (negative spans keep their sign).
 */
fun Long.formatTime(): String {
    val sign = if (this < 0) "-" else ""
    val millis = Math.abs(this)
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
    return String.format(Locale.US, "%s%02d:%02d:%02d.%03d", sign, hours, minutes, seconds, millis % 1000)
}

/**
 * A wall clock time in milliseconds for the logs, as yyyy-MM-dd HH:mm:ss.SSS.
 */
fun Long.toTimeString(): String = formatTimestamp(this)

/**
 * A wall clock time in milliseconds for the logs, as yyyy-MM-dd HH:mm:ss.SSS.
 */
fun formatTimestamp(timeMs: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timeMs))

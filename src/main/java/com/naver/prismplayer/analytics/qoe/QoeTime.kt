package com.naver.prismplayer.analytics.qoe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Wall clock time in milliseconds.
 */
internal fun now(): Long = System.currentTimeMillis()

/**
 * A wall clock time for the debug logs, as yyyy-MM-dd HH:mm:ss.SSS.
 */
internal fun toTimeString(timeMs: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timeMs))

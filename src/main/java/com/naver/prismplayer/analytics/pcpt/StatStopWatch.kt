package com.naver.prismplayer.analytics.pcpt

import android.os.SystemClock

/**
 * tik starts a measurement; tok returns the milliseconds since tik (0 without one) and ends it.
 */
internal class StatStopWatch {
    private var startedAt = 0L

    fun tik() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun tok(): Long {
        if (startedAt == 0L) return 0L
        return (SystemClock.elapsedRealtime() - startedAt).also { startedAt = 0L }
    }
}

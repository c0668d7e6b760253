/*
 * Gives wall-clock time and an elapsed-time count in milliseconds; turning manual mode on makes
 * the count restart near zero, measured with nanoTime instead of elapsedRealtime.
 */
package com.naver.prismplayer.utils

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import java.util.concurrent.TimeUnit

object Clocks {
    private var manual = false
    private var manualBase: Long = 0

    fun wallClockMillis(): Long {
        return System.currentTimeMillis()
    }

    @VisibleForTesting
    @JvmStatic
    fun resetClock() {
    }

    /**
     * Elapsed realtime, or the time passed since manual mode was turned on.
     */
    fun elapsedMillis(): Long {
        return if (manual) {
            // For example, manual mode set 5 s ago gives about 5000.
            TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - manualBase
        } else {
            SystemClock.elapsedRealtime()
        }
    }

    var isManual: Boolean
        get() = manual
        set(manual) {
            Clocks.manual = manual
            if (Clocks.manual) {
                // Each switch to true takes a new base, so the count starts over.
                manualBase = TimeUnit.NANOSECONDS.toMillis(System.nanoTime())
            }
        }
}

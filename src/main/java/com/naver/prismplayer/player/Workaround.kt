package com.naver.prismplayer.player

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.TimeUnit

val workaroundEnabledF = true
val workaroundEnabledG = true

@RequiresApi(Build.VERSION_CODES.N)
val workaroundApi24 = true

val WORKAROUND_CANT_HLS: Boolean by lazy {
    return@lazy false
}

val workaroundDisabled = false

val workaroundEnabled = workaroundEnabledF || workaroundEnabledG

/**
 * True only when not changing and 0 < duration <= 60000 ms; 60000 passes, 60001 does not.
 */
val WORKAROUND_BUSY_POSITION_SYNC = { changing: Boolean, duration: Long -> !changing && duration > 0 && duration <= TimeUnit.MINUTES.toMillis(1)}

/**
 * A start position of 0 is asked as 1 ms (PrismPlayerImpl.prepareInternal) while the workarounds are on.
 */
fun isZeroStartPositionWorkaroundEnabled(): Boolean = workaroundEnabled

/**
 * The [WorkaroundMonitor] runs only in builds that turn the workarounds off.
 */
fun isWorkaroundMonitorEnabled(): Boolean = workaroundDisabled

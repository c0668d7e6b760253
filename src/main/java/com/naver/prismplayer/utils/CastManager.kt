/*
 * Reads this device's power and network restriction state through Context extension functions,
 * each asking one system service and returning a fallback (NO_STATUS or false) when that service
 * is unavailable or the call throws. getRestrictBackgroundStatusName passes the status through
 * restrictBackgroundStatusToString to get a readable label.
 */
package com.naver.prismplayer.utils

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import androidx.core.net.ConnectivityManagerCompat

/**
 * Returned when the connectivity service is missing or the query throws; it matches no mapped
 * constant, so its label is "UNKNOWN(-1)".
 */
private const val NO_STATUS = -1

fun Context.getRestrictBackgroundStatus(): Int {
    return try {
        systemServiceOf(ConnectivityManager::class.java)
            ?.let { ConnectivityManagerCompat.getRestrictBackgroundStatus(it) }
            ?: NO_STATUS
    } catch (e: Exception) {
        NO_STATUS
    }
}

fun Context.getRestrictBackgroundStatusName(): String {
    return getRestrictBackgroundStatus()
        .restrictBackgroundStatusToString()
}

fun Context.isMeteredNetwork(): Boolean {
    return try {
        systemServiceOf(ConnectivityManager::class.java)?.isActiveNetworkMetered ?: false
    } catch (e: Exception) {
        false
    }
}

fun Context.isBackgroundRestricted(): Boolean {
    return try {
        systemServiceOf(ActivityManager::class.java)?.isBackgroundRestricted ?: false
    } catch (e: Exception) {
        false
    }
}

/**
 * The check uses this app's own packageName, so it reports the exemption for this app only.
 */
fun Context.isIgnoringBatteryOptimizations(): Boolean {
    return try {
        systemServiceOf(PowerManager::class.java)
            ?.isIgnoringBatteryOptimizations(packageName)
            ?: false
    } catch (e: Exception) {
        false
    }
}

fun Context.isPowerSaveMode(): Boolean {
    return try {
        systemServiceOf(PowerManager::class.java)
            ?.isPowerSaveMode
            ?: false
    } catch (e: Exception) {
        false
    }
}

/**
 * Any value other than the three platform constants, including NO_STATUS, falls to else and keeps
 * the raw number in the label.
 */
fun Int.restrictBackgroundStatusToString() = when (this) {
    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED -> "DISABLED"
    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> "WHITELISTED"
    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> "ENABLED"
    else -> "UNKNOWN($this)"
}

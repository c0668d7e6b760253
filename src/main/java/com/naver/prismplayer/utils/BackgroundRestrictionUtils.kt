package com.naver.prismplayer.utils

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager

/**
 * The system settings that limit work in the background, as the Nelo background warning reports them.
 */
object BackgroundRestrictionUtils {

    /**
     * Whether the user restricted this app's background activity (API 28+; false below).
     */
    @JvmStatic
    fun isBackgroundRestricted(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return activityManager.isBackgroundRestricted
    }

    /**
     * Whether the active network is metered.
     */
    @JvmStatic
    fun isMeteredNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return connectivityManager.isActiveNetworkMetered
    }

    /**
     * The data saver status (ConnectivityManager.RESTRICT_BACKGROUND_STATUS_*) by name.
     */
    @JvmStatic
    fun getRestrictBackgroundStatusName(context: Context): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return "UNKNOWN"
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "UNKNOWN"
        return when (val status = connectivityManager.restrictBackgroundStatus) {
            ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED -> "DISABLED"
            ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> "WHITELISTED"
            ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> "ENABLED"
            else -> "UNKNOWN($status)"
        }
    }

    /**
     * Whether the battery saver is on.
     */
    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isPowerSaveMode
    }

    /**
     * Whether this app is exempt from the battery optimizations (API 23+; true below, where there are none).
     */
    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}

package com.navercorp.ntracker.ntrackersdk.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Device and app values sent in each record's "env" and in the app open log. The first open of an install is
 * recorded in preferences when this is built.
 */
class DeviceInfo(private val context: Context) {
    private val createdAt = System.currentTimeMillis()

    /**
     * The first open time saved before this launch; -1 on the install's first open.
     */
    private val firstOpenTime: Long

    init {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        firstOpenTime = preferences.getLong(KEY_FIRST_OPEN_TIME, -1L)
        if (firstOpenTime < 0L) {
            preferences.edit().putLong(KEY_FIRST_OPEN_TIME, createdAt).apply()
        }
    }

    val androidVersion: String = Build.VERSION.RELEASE ?: ""

    val deviceModel: String = Build.MODEL ?: ""

    val displayInfo: String
        get() = screenResolution()

    val ssaid: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getFirstOpenTime(): Long = firstOpenTime

    /**
     * The launch time on the install's first open, else 0.
     */
    fun initTimestamp(): Long = if (firstOpenTime < 0L) createdAt else 0L

    fun appVersion(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    fun build(): Long = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
    } catch (e: Exception) {
        0L
    }

    fun bundleId(): String = context.packageName

    fun osVersion(): String = androidVersion

    fun deviceModel(): String = deviceModel

    fun deviceType(): String {
        val layout = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "phone"
    }

    fun deviceLocale(): String = Locale.getDefault().toString()

    fun screenResolution(): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    fun mccMnc(): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return manager?.networkOperator ?: ""
    }

    fun storageSize(): Long = try {
        StatFs(Environment.getDataDirectory().path).totalBytes
    } catch (e: Exception) {
        0L
    }

    fun lastBootTimestamp(): Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    companion object {
        private const val PREFERENCES_NAME = "ntracker_device"
        private const val KEY_FIRST_OPEN_TIME = "first_open_time"
    }
}

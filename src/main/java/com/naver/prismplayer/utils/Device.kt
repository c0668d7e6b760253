/*
 * Helpers that read device facts from Android system services: screen size in pixels, music-stream
 * volume as a percentage, and whether a sensor type exists, plus dp and px conversion on
 * DisplayMetrics. Each lookup goes through systemServiceOf and falls back to zero or false when
 * that yields null. The support flag is computed once and only read back by isSupported.
 */
package com.naver.prismplayer.utils

import android.content.Context
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.media3.common.util.UnstableApi

internal fun DisplayMetrics.pxToDp(px: Int) = px / density
/**
 * Adding 0.5 before the Int truncation rounds to the nearest pixel, e.g. 1.5 dp at density 3 gives
 * 4.5 + 0.5 = 5.
 */
internal fun DisplayMetrics.dpToPx(dp: Float) = (dp * density + 0.5f).toInt()

internal fun Context.getScreenSize(): Pair<Int, Int> {
    val wm = systemServiceOf(WindowManager::class.java) ?: return 0 to 0
    // API 30 and later read the current window bounds; older versions fall back to the deprecated
    // Display.getSize.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = wm.currentWindowMetrics.bounds
        bounds.width() to bounds.height()
    } else {
        val display = wm.defaultDisplay ?: return 0 to 0
        val size = Point()
        @Suppress("DEPRECATION")
        display.getSize(size)
        size.x to size.y
    }
}

internal fun isSupported(): Boolean {
    return supported
}

internal fun getVolumePercent(context: Context): Int {
    val audioManager = context.systemServiceOf(AudioManager::class.java) ?: return 0
    val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    val minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
    val volumeRange = maxVolume - minVolume
    val relativeVolume = curVolume - minVolume
    // Integer division truncates, e.g. current 7 with min 0 and max 15 gives 700 / 15 = 46, and
    // the result is clamped to 0..100.
    return (100 * relativeVolume / volumeRange).coerceIn(0..100)
}

internal fun hasSensor(context: Context, sensorType: Int): Boolean {
    val sensorManager = context.systemServiceOf(SensorManager::class.java) ?: return false
    // Every branch asks getDefaultSensor for the same type, so the result only says whether a
    // default sensor of that type exists.
    val sensor = when (sensorType) {
        Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR -> {
            sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
        }
        Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
        Sensor.TYPE_GAME_ROTATION_VECTOR,
        Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> {
            sensorManager.getDefaultSensor(sensorType)
        }
        else -> {
            sensorManager.getDefaultSensor(sensorType)
        }
    }
    return sensor != null
}


/**
 * Evaluated once when the file's top-level properties are initialized, so later isSupported calls
 * reuse the value.
 */
private val supported: Boolean = checkSupport()

@UnstableApi
private fun checkSupport(): Boolean {
    return true
}

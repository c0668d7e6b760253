package com.navercorp.ntracker.ntrackersdk.util

import android.content.Context
import java.util.UUID
import kotlin.math.abs

/**
 * The device id is made once per install and kept in preferences; its bucket (0..99) decides sampling.
 */
object DeviceIdProvider {
    private const val PREFERENCES_NAME = "ntracker_device"
    private const val KEY_DEVICE_ID = "device_id"

    @Synchronized
    fun fetchDeviceId(context: Context): String {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        preferences.getString(KEY_DEVICE_ID, null)?.let { return it }
        val deviceId = UUID.randomUUID().toString()
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        return deviceId
    }

    fun computeBucket(deviceId: String): Int = abs(deviceId.hashCode() % 100)
}

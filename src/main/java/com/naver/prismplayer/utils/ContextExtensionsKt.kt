/*
 * Context helpers for fetching system services, registering broadcast receivers and starting
 * services only when an intent resolves. systemServiceOf uses the application context for a fixed
 * set of services and the caller's context otherwise, then delegates to ContextCompat. Both start
 * helpers first query the package manager, and return false when no service matches or the start
 * call throws.
 */
package com.naver.prismplayer.utils

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

inline fun <reified T : Any> Context.systemService(): T? =
    systemServiceOf(T::class.java)

fun <T> Context.systemServiceOf(serviceClass: Class<T>): T? {
    // These services are obtained from the application context.
    val ctx = when (serviceClass) {
        AudioManager::class.java,
        ClipboardManager::class.java,
        ConnectivityManager::class.java,
        NotificationManager::class.java,
        PowerManager::class.java,
        SensorManager::class.java,
        TelephonyManager::class.java,
        Vibrator::class.java -> this.applicationContext

        else ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && serviceClass == VibratorManager::class.java)
                // VibratorManager exists only from API 31, so the class comparison sits behind the
                // SDK check.
                this.applicationContext
            else
                this
    }
    return ContextCompat.getSystemService(ctx, serviceClass)
}

fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    flags: Int = Context.RECEIVER_EXPORTED
): Intent? {
    // Flags default to exported, so a caller that wants another mode must pass it explicitly.
    return registerReceiver(receiver, filter, flags)
}


fun Context.startForegroundServiceIfResolvable(intent: Intent): Boolean {
    val services = packageManager.queryIntentServices(intent, 0)

    // An empty query result means nothing handles the intent, so no start is attempted.
    if (services.isEmpty()) {
        return false
    }

    return try {
        ContextCompat.startForegroundService(this, intent)
        true
    } catch (e: Exception) {
        false
    }
}

fun Context.startServiceIfResolvable(intent: Intent): Boolean {
    val services = packageManager.queryIntentServices(intent, 0)

    if (services.isEmpty()) {
        return false
    }

    return try {
        startService(intent)
        true
    } catch (e: Exception) {
        false
    }
}

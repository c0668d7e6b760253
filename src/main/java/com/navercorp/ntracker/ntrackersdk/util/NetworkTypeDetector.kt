/*
 * Classifies the device's current connection as a string and reports whether any active network
 * exists, using ConnectivityManager capabilities. Wi-Fi is reported as "wifi". Cellular is
 * reported as TelephonyManager's data network type when READ_PHONE_STATE is granted, and as
 * "cellular" otherwise. Any other transport, no capabilities, or a missing context gives "none".
 */
package com.navercorp.ntracker.ntrackersdk.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

object NetworkTypeDetector {
    private val TAG = NetworkTypeDetector::class.java.simpleName

    private const val WIFI = "wifi"

    private const val CELLULAR = "cellular"

    private const val NONE = "none"

    @android.annotation.SuppressLint("MissingPermission")
    private fun getMobileNetworkType(context: Context?): String {
        if (context == null) {
            return CELLULAR
        }

        val permission = Manifest.permission.READ_PHONE_STATE
        // Without the phone-state permission the generic "cellular" label is returned instead of
        // querying TelephonyManager.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return CELLULAR
        }

        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The int network type is returned as its decimal string, not mapped to a name.
        return telManager.dataNetworkType.toString()
    }

    fun getNetworkType(context: Context?): String {
        if (context == null) {
            return NONE
        }

        val cManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = cManager.activeNetwork
        val cStatus: NetworkCapabilities? = cManager.getNetworkCapabilities(nw)

        return if (cStatus != null) {
            when {
                // Wi-Fi is tested first, so a network reporting both transports is classified as
                // wifi.
                cStatus.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    return WIFI
                cStatus.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    return getMobileNetworkType(context)
                else -> NONE
            }
        } else {
            NONE
        }
    }

    fun hasActiveNetwork(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        // Assumed available when the check itself is not permitted
        var isNetworkAvailable = true

        val cManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val nw = cManager.activeNetwork
            val cStatus: NetworkCapabilities? = cManager.getNetworkCapabilities(nw)

            // Availability here means only that the active network has a capabilities object.
            isNetworkAvailable = cStatus != null
        } catch (e: SecurityException) {
        }

        return isNetworkAvailable
    }
}

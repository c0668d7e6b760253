/*
 * Reads the active network through ConnectivityManager and addresses through NetworkInterface.
 * Each function returns a fixed fallback instead of throwing when there is no service, network or
 * address.
 */
package com.naver.nelo.sdk.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's network as sent in each log: its type and its address.
 */
object NetworkInfoUtils {
    @JvmStatic
    fun getNetworkType(context: Context): String {
        // No connectivity service gives "Unknown".
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "Unknown"
        // No active network, or no capabilities for it, gives "Disconnected".
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "Disconnected"
        // The checks go in order, so a network with both Wi-Fi and cellular transports reports
        // "WIFI".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "Unknown"
        }
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        // Without the service the device counts as not connected, so flushes are skipped.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * The first IPv4 address of an active interface other than loopback; "Unknown" when there is none.
     */
    @JvmStatic
    fun getHost(context: Context): String = try {
        // A null interface list becomes empty, and any exception during the scan gives "Unknown".
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: "Unknown"
    } catch (e: Exception) {
        "Unknown"
    }
}

/*
 * Helpers that report the device's network state: the transport of the active network, connection
 * checks by legacy network type, local and resolved IP addresses, and SIM and operator details.
 * getNetworkTransport reads NetworkCapabilities and uses mapSubtypeToTransport to refine cellular
 * results, and every isXConnected helper goes through isNetworkTypeConnected. A missing system
 * service yields NONE, false or null. getNetworkTransport, resolveHostAddress and
 * getLocalIpAddress also swallow exceptions.
 */
package com.naver.prismplayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.telephony.TelephonyManager
import com.naver.prismplayer.player.PrismPlayer
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.regex.Pattern

private val IPV4_PATTERN =
    Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$")

fun getNetworkTransport(context: Context): NetworkTransport {
    try {
        val connMgr: ConnectivityManager =
                context.systemServiceOf(ConnectivityManager::class.java)
                        ?: return NetworkTransport.NONE
        val capabilities =
                connMgr.getNetworkCapabilities(connMgr.activeNetwork) ?: return NetworkTransport.NONE

        // Checks run in a fixed order, so a network that has both Wi-Fi and cellular transports
        // reports WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkTransport.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransport.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                // The inner return leaves getNetworkTransport with LTE, CELLULAR or WIFI from the
                // legacy subtype; with no NetworkInfo or an unmapped subtype it falls through to
                // plain CELLULAR.
                connMgr.activeNetworkInfo?.let {
                    mapSubtypeToTransport(it.subtype)
                            ?.let { cellular ->
                                return cellular
                            }
                }
                NetworkTransport.CELLULAR
            }
            else -> NetworkTransport.NONE
        }
    } catch (e: Exception) {
        return NetworkTransport.NONE
    }
}

/**
 * Resolves the URI's host through InetAddress.getByName, which may block on a DNS lookup; any
 * failure gives null.
 */
fun Uri.resolveHostAddress(): String? {
    return try {
        InetAddress.getByName(host).hostAddress
    } catch (e: Throwable) {
        null
    }
}

/**
 * Returns the first non-loopback address of the requested family across interfaces in enumeration
 * order, or null if there is none or enumeration fails; any text not matching IPV4_PATTERN counts
 * as IPv6.
 */
fun getLocalIpAddress(ipv4: Boolean = true): String? {
    try {
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            for (inetAddress in networkInterface.inetAddresses) {
                if (!inetAddress.isLoopbackAddress) {
                    // Upper-casing only changes IPv6 hex digits and zone names; IPv4 text is
                    // unchanged.
                    val hostAddress = inetAddress.hostAddress.toUpperCaseUs()
                    val isIpv4Address = IPV4_PATTERN.matcher(hostAddress).matches()
                    if ((ipv4 && isIpv4Address) || (!ipv4 && !isIpv4Address)) {
                        // IPv6 results lose their zone suffix, e.g. FE80::1%WLAN0 becomes FE80::1,
                        // and an address without '%' is returned whole.
                        return when {
                            ipv4 -> hostAddress
                            else -> hostAddress.substringBefore('%', hostAddress)
                        }
                    }
                }
            }
        }
    } catch (t: Throwable) {
        // Nothing to do
    }
    return null
}

/**
 * Maps a legacy telephony subtype to a transport: the listed older cellular types give CELLULAR,
 * LTE gives LTE and IWLAN gives WIFI; any other value gives null, so callers fall back to their
 * own default.
 */
fun mapSubtypeToTransport(subtype: Int): NetworkTransport? {
    return when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkTransport.CELLULAR
        TelephonyManager.NETWORK_TYPE_LTE -> NetworkTransport.LTE
        TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkTransport.WIFI
        else -> null
    }
}

/**
 * True as soon as any of the given ConnectivityManager.TYPE_* networks reports connected; false
 * when no types are passed or ConnectivityManager is unavailable.
 */
fun isNetworkTypeConnected(context: Context, vararg types: Int): Boolean {
    val conMgr: ConnectivityManager =
            context.systemServiceOf(ConnectivityManager::class.java) ?: return false
    types.forEach { type ->
        val info = conMgr.getNetworkInfo(type)
        if (info != null && info.isConnected) {
            return true
        }
    }
    return false
}

fun isEthernetConnected(context: Context): Boolean = isNetworkTypeConnected(context, ConnectivityManager.TYPE_ETHERNET)

fun isWifiOrMobileConnected(context: Context): Boolean =
        isWifiConnected(context) || isMobileConnected(context)

fun isMobileConnected(context: Context): Boolean =
        isNetworkTypeConnected(context, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIMAX)

/**
 * Takes the application from PrismPlayer.requireConfig instead of a caller-supplied context.
 */
fun isWifiConnectedInApp(): Boolean =
        isWifiConnected(PrismPlayer.requireConfig.application)

/**
 * TYPE_BLUETOOTH is counted as Wi-Fi here.
 */
fun isWifiConnected(context: Context): Boolean =
        isNetworkTypeConnected(
            context,
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_BLUETOOTH
        )

/**
 * Returns null only when TelephonyManager is unavailable; otherwise individual fields are null
 * when the SIM or network gives nothing.
 */
fun getCarrierInfo(context: Context = PrismPlayer.requireConfig.application): CarrierInfo? {
    val telMgr = context.systemServiceOf(TelephonyManager::class.java) ?: return null
    // The SIM operator is split after its third character, e.g. "31026" gives country code "310"
    // and network code "26"; an empty string, or one shorter than three characters (whose
    // substring throws), gives null for both.
    val operator: Pair<String, String>? = telMgr.simOperator
        ?.nullIfEmpty()
        ?.let {
            try {
                Pair(it.substring(0, 3), it.substring(3))
            } catch (t: Throwable) {
                // do nothing
                null
            }
        }
    return CarrierInfo(
        isDataRoaming = telMgr.isNetworkRoaming,
        countryCode = operator?.first,
        networkCode = operator?.second,
        networkCountryCode = telMgr.networkCountryIso?.nullIfEmpty(),
        simCountryCode = telMgr.simCountryIso?.nullIfEmpty()
    )
}

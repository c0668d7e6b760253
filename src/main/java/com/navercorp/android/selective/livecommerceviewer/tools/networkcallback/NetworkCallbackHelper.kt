/*
 * Watches wifi and cellular networks with internet capability through one ConnectivityManager
 * callback and passes coarse connectivity changes to registered listeners on the main thread. Each
 * system event updates two transport flags under the object's lock. An available event is
 * forwarded only while exactly one transport is up, and a lost event only once none are. Callers
 * register the callback and add listeners, then unregister, which also resets the flags and drops
 * every listener.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.networkcallback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

object NetworkCallbackHelper {
    private val TAG: String = NetworkCallbackHelper::class.java.simpleName

    /**
     * Resolved once when the object initializes; if the SDK has no application context then, it
     * stays null and the calls below do nothing.
     */
    private val connectivityManager =
        ShoppingLiveViewerSdkManager.getApplicationContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Builds a multi-line log summary of a network's transport, capabilities and bandwidth, with
     * capabilities joined like INTERNET&VALIDATED.
     */
    private fun buildNetworkInfo(network: Network): String {
        val builder = StringBuilder("\n")
        connectivityManager?.getNetworkCapabilities(network)?.let { capabilities ->
            val transport = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "TRANSPORT_VPN"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "TRANSPORT_ETHERNET"
                else -> ""
            }
            builder.append(" ㄴ Transports: $transport\n")

            val capsToCheck = listOf(
                NetworkCapabilities.NET_CAPABILITY_INTERNET to "INTERNET",
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN to "NOT_VPN",
                NetworkCapabilities.NET_CAPABILITY_TRUSTED to "TRUSTED",
                NetworkCapabilities.NET_CAPABILITY_VALIDATED to "VALIDATED"
            )
            val activeCapabilities = capsToCheck.filter { (key, _) ->
                capabilities.hasCapability(key)
            }.map { it.second }
            builder.append(" ㄴ Capabilities: ${activeCapabilities.joinToString("&")}\n")
            builder.append(" ㄴ Bandwidth: LinkUpBandwidth>=${capabilities.linkUpstreamBandwidthKbps} Kbps / LinkDnBandwidth>=${capabilities.linkDownstreamBandwidthKbps} Kbps")
        } ?: run {
            // A non-local return: it exits buildNetworkInfo with this message instead of the
            // builder text.
            return "connectivityManager?.getNetworkCapabilities(network) is null"
        }
        return builder.toString()
    }

    private val networkCallbackListeners: ArrayList<NetWorkCallbackListener> by lazy { ArrayList() }
    @Volatile
    private var cellularOn = false
    @Volatile
    private var wifiOn = false

    /**
     * Lazy single instance, so unregisterCallback passes the same object that registerCallback
     * registered.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                updateTransportOn(network)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > [onAvailable] > isCellularOn:$cellularOn, isWifiOn:$wifiOn > \ncapabilities:${buildNetworkInfo(network)} \nconnectivityManager?.activeNetwork: ${connectivityManager?.activeNetwork} \nnetwork: $network")
                // Notify only when exactly one of wifi / cellular is connected
                if (hasSingleTransport()) {
                    Handler(Looper.getMainLooper()).post {
                        networkCallbackListeners.forEach {
                            it.onNetworkAvailable(network)
                        }
                    }
                }
            }

            override fun onLost(network: Network) {
                clearTransportOn(network)
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > [onLost] > isCellularOn:$cellularOn, isWifiOn:$wifiOn \ncapabilities:${buildNetworkInfo(network)} \nconnectivityManager?.activeNetwork: ${connectivityManager?.activeNetwork} \nnetwork: $network")
                // With wifi and cellular both up, losing one leaves the other flag set, so
                // listeners get onNetworkLost only when the last transport goes.
                if (isNoTransportOn()) {
                    Handler(Looper.getMainLooper()).post {
                        networkCallbackListeners.forEach {
                            it.onNetworkLost(network)
                        }
                    }
                }
            }
        }
    }

    fun addListener(listener: NetWorkCallbackListener) {
        networkCallbackListeners.add(listener)
    }

    fun removeListener(listener: NetWorkCallbackListener) {
        networkCallbackListeners.remove(listener)
    }

    /**
     * Returns the TelephonyManager operator code, or an empty string when that service is
     * unavailable.
     */
    @Suppress("kotlin:S6367")
    fun getNetworkOperator(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.networkOperator ?: ""
    }

    /**
     * Wifi is checked first, so a network reporting both transports sets only wifiOn; null
     * capabilities change nothing.
     */
    @Suppress("kotlin:S3776")
    @Synchronized
    private fun updateTransportOn(network: Network) {
        val capabilities = connectivityManager?.getNetworkCapabilities(network)
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            wifiOn = true
        } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            cellularOn = true
        }
    }

    /**
     * Mirrors updateTransportOn; with null capabilities it clears wifi if set and otherwise
     * cellular, so with both on, a lost network of unknown type turns wifi off first.
     */
    @Suppress("kotlin:S3776")
    @Synchronized
    private fun clearTransportOn(network: Network) {
        val capabilities = connectivityManager?.getNetworkCapabilities(network)
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            wifiOn = false
        } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            cellularOn = false
        } else if (capabilities == null) {
            // Capabilities of a lost network are unavailable; assume wifi went first
            if (wifiOn) {
                wifiOn = false
            } else {
                cellularOn = false
            }
        }
    }

    /**
     * An exclusive-or of the two flags: true for wifi only or cellular only, false for both or
     * neither.
     */
    @Synchronized
    private fun hasSingleTransport(): Boolean {
        return cellularOn && !wifiOn || !cellularOn && wifiOn
    }

    @Synchronized
    fun isNoTransportOn(): Boolean {
        return !cellularOn && !wifiOn
    }

    /**
     * Matches networks with internet capability over wifi or cellular; several transport types in
     * one request are alternatives.
     */
    fun registerCallback() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // Failures such as registering the same callback twice are logged, not thrown.
        try {
            connectivityManager?.registerNetworkCallback(request, networkCallback)
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, "registerNetworkCallback() => ${e.message} ", e)
        }
    }

    fun unregisterCallback() {
        synchronized(this) {
            cellularOn = false
            wifiOn = false
        }
        networkCallbackListeners.clear()
        // Unregistering a callback that is not registered throws; that is logged and ignored.
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, "releaseNetworkCallback() => ${e.message} ", e)
        }
    }
}

/*
 * Tracks connectivity by registering one ConnectivityManager callback and relaying recovery and
 * loss to registered listeners on the main thread. The isOffline flag starts as true and gates the
 * relay. onAvailable notifies only on a change from offline to online. onLost notifies only when
 * the lost network is the active one or no network is active, and then sets the flag back. Callers
 * add listeners and then call initNetworkListener; releaseNetworkCallback unregisters, drops every
 * listener and resets the flag.
 */
package com.navercorp.android.selective.common.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import com.navercorp.android.selective.common.model.NetworkType

object NetworkCallbackHelper {
    private const val TAG = "NetworkCallbackHelper"
    private val networkCallbackListeners by lazy {
        arrayListOf<NetWorkCallbackListener>()
    }
    /**
     * The safe cast gives null if the service is not a ConnectivityManager. Registration is then
     * skipped, and getCurrentNetworkType reports OFFLINE.
     */
    private val connectivityManager =
        CommonManager.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    /**
     * Lazy, so it is a single instance. Unregistering must receive the same object that was
     * registered.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // 네트워크가 실제로 복구되었을 경우만 call 전달
                if (isOffline) {
                    LiveCommonLogger.iWithNelo(TAG, "NetworkCallbackHelper onAvailable")
                    isOffline = false
                    // Posts to the main looper, so listeners run on the main thread whatever
                    // thread the callback uses. The list is read when the post runs, so a clear
                    // made before then suppresses delivery.
                    Handler(Looper.getMainLooper()).post {
                        networkCallbackListeners.forEach { listner ->
                            listner.onAvailable(network)
                        }
                    }
                }
            }

            override fun onLost(network: Network) {
                // Read at the moment of loss. If a different network is already active, for
                // example cellular is lost while Wi-Fi is active, the loss is ignored.
                val activeNetwork = connectivityManager?.activeNetwork
                // 네트워크가 실제로 끊겼을 경우만 call 전달
                // activeNetwork가 null일 경우에는 체크하지 않음
                if (activeNetwork == null || activeNetwork == network) {
                    LiveCommonLogger.iWithNelo(TAG, "NetworkCallbackHelper onLost")
                    isOffline = true
                    Handler(Looper.getMainLooper()).post {
                        networkCallbackListeners.forEach { listner ->
                            listner.onLost(network)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts as true so the first onAvailable after registration notifies listeners. It is
     * volatile because the callback thread writes it while other threads read it.
     */
    @Volatile
    var isOffline: Boolean = true
        private set

    fun addNetWorkListener(listener: NetWorkCallbackListener) {
        // Duplicates are kept, so a listener added twice is notified twice. Only
        // releaseNetworkCallback removes listeners.
        networkCallbackListeners.add(listener)
    }

    fun initNetworkListener() {
        // A default request, so the callback follows any matching network rather than a specific
        // transport.
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    fun releaseNetworkCallback() {
        // Reset so that after a new init the first onAvailable notifies again.
        isOffline = true
        networkCallbackListeners.clear()
        // Unregistering a callback that was never registered throws IllegalArgumentException; it
        // is logged and swallowed.
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            LiveCommonLogger.eWithNelo(
                TAG,
                "releaseNetworkCallback() => ${e.message} ",
                e
            )
        }
    }

    fun getCurrentNetworkType(): NetworkType {
        val activeNetwork = connectivityManager?.activeNetwork ?: return NetworkType.OFFLINE
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // Checked in order Wi-Fi, cellular, ethernet, so a network with both Wi-Fi and cellular
        // reports WIFI. Null capabilities or any other transport report OFFLINE.
        return when {
            networkCapabilities?.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) == true -> NetworkType.WIFI
            networkCapabilities?.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) == true -> NetworkType.CELLULAR
            networkCapabilities?.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ) == true -> NetworkType.ETHERNET
            else -> NetworkType.OFFLINE
        }
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the one it needs.
     */
    interface NetWorkCallbackListener {
        fun onAvailable(network: Network?) {}
        fun onLost(network: Network?) {}
    }
}

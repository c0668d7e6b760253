package com.naver.nelo.sdk.android.flush

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.buffer.EventBuffer
import com.naver.nelo.sdk.android.log.BasicInfoManager
import com.naver.nelo.sdk.android.logger.LoggerHelper
import com.naver.nelo.sdk.android.utils.LogTag
import java.util.concurrent.CopyOnWriteArrayList

object NetworkChangeReceiver : BroadcastReceiver() {
    private const val TAG = "NetworkChangeReceiver"

    /**
     * Copy-on-write list: listeners may be added or removed from any thread, including inside
     * onConnected or onDisconnected, while the notify loop iterates a stable snapshot.
     */
    private val listeners: MutableList<OnNetworkChangeListener> = CopyOnWriteArrayList()

    /**
     * BroadcastReceiver 가 등록되자마자 시스템이 자동으로 CONNECTIVITY_CHANGE 브로드캐스트를 전달한다.
     * 하지만 앱 실행 시 네트워크 상태가 아직 확정되지 않았기 때문에 오탐의 위험이 있다.
     */
    var ignoringInitial: Boolean = true

    /**
     * 이 object(NetworkChangeReceiver)를 호출하는 순간 초기화하도록 강제
     */
    fun init() {
    }

    /**
     * BroadcastReceiver 가 생성될 때 NetworkStateCallback 을 등록한다.
     */
    init {
        // On failure the error is only logged, and no network callback is registered for the rest
        // of the process.
        try {
            registerNetworkCallback(SdkContextProvider.instance.getContext())
        } catch (e: Throwable) {
            LoggerHelper.error(LogTag.tag, "NetworkChangeReceiver, init error")
        }
    }

    /**
     * 네트워크 상태가 연결됨으로 변경된 경우 알린다.
     * 연결됨은, 네트워크성 문제가 없는 상태를 의미한다.
     * NetworkChangeReceiver 에서 네트워크를 인식하면 호출된다.
     */
    fun notifyConnected() {
        if (listeners.size > 0) {
            for (listener in listeners) {
                listener.onConnected()
            }
        }
    }

    /**
     * 네트워크 상태가 연결 끊김으로 변경된 경우 알린다.
     * 연결 끊김은, 네트워크 문제가 발생한 상태를 의미한다.
     * NetworkChangeReceiver 에서 네트워크를 인식하면 호출된다.
     * NetworkStateCallback 에서 네트워크 문제가 발생하면 호출된다.
     */
    fun notifyDisconnected() {
        if (listeners.size > 0) {
            for (listener in listeners) {
                listener.onDisconnected()
            }
        }
    }

    fun addListener(onNetworkChangeListener: OnNetworkChangeListener) {
        listeners.add(onNetworkChangeListener)
    }

    /**
     * ConnectivityManager 클래스를 통해서 NetworkStateCallback 을 등록하여 네트워크 상태를 관측한다.
     */
    fun registerNetworkCallback(context: Context) {
        val networkCallback = NetworkStateCallback()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each call registers a new callback that is never unregistered, so calling it twice
        // doubles every notification.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    fun removeListener(onNetworkChangeListener: OnNetworkChangeListener) {
        listeners.remove(onNetworkChangeListener)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            // Network info is refreshed before the initial check, so even the skipped first
            // broadcast updates the cached type and host.
            EventBuffer.instance.record {
                BasicInfoManager.updateNetworkType()
                BasicInfoManager.updateNetworkHost()
            }

            // This skips exactly one broadcast each time the flag is true; it is cleared here and
            // never set back in this object.
            if (ignoringInitial) {
                ignoringInitial = false
                return
            }

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null activeNetworkInfo, meaning no active network, counts as disconnected.
            val activeNetwork = connectivityManager.activeNetworkInfo
            val isConnected = activeNetwork != null && activeNetwork.isConnected

            if (isConnected) {
                LoggerHelper.info(LogTag.tag, "NetworkChangeReceiver onReceive: connected")
                notifyConnected()
            } else {
                LoggerHelper.info(LogTag.tag, "NetworkChangeReceiver onReceive: disconnected")
                notifyDisconnected()
            }
        } catch (e: Throwable) {
            LoggerHelper.error(LogTag.tag, "NetworkChangeReceiver, onReceive error")
        }
    }

    interface OnNetworkChangeListener {
        fun onDisconnected()
        fun onConnected()
    }

    @SuppressLint("NewApi")
    internal class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

        /**
         * 네트워킹 기능이 변경될 때마다 호출한다.
         *
         * @param network 콜백을 수신할 네트워크 객체
         * @param nc 특정 네트워크의 기능, [NetworkCapabilities.NET_CAPABILITY_VALIDATED] 상태에 따라 실제로 연결이 안정적으로 유지되는지 판단 가능
         * [NetworkCapabilities.NET_CAPABILITY_INTERNET] 상태에 따라 이 네트워크가 실제 인터넷 액세스를 제공하는지 판단 가능
         */
        override fun onCapabilitiesChanged(
            network: Network,
            nc: NetworkCapabilities,
        ) {
            try {
                EventBuffer.instance.record {
                    BasicInfoManager.updateNetworkType()
                    BasicInfoManager.updateNetworkHost()
                }
                // Only INTERNET is checked, not VALIDATED, so a network that has not passed
                // validation still counts as connected. A missing capability sends no disconnect;
                // disconnects come only from onLost.
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    LoggerHelper.info(
                        LogTag.tag, "NetworkChangeReceiver onCapabilitiesChanged: connected"
                    )
                    // This fires on every capability change, so listeners can receive onConnected
                    // several times for the same network.
                    notifyConnected()
                }
            } catch (e: Throwable) {
                LoggerHelper.error(LogTag.tag, "NetworkCallback onCapabilitiesChanged, error")
            }
        }

        /**
         * 네트워크 연결이 끊어지면 호출된다.
         */
        override fun onLost(network: Network) {
            try {
                EventBuffer.instance.record {
                    BasicInfoManager.updateNetworkType()
                    BasicInfoManager.updateNetworkHost()
                }

                LoggerHelper.info(LogTag.tag, "NetworkChangeReceiver onLost: disconnected")
                // Listeners also hear about connectivity from onReceive, so one change can produce
                // two notifications.
                notifyDisconnected()
            } catch (e: Throwable) {
                LoggerHelper.error(LogTag.tag, "NetworkCallback onLost, error")
            }
        }
    }
}

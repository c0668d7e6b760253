package com.naver.nelo.sdk.android

import com.naver.nelo.sdk.android.flush.FlushReceiver
import com.naver.nelo.sdk.android.flush.NetworkChangeReceiver

/**
 * The SDK's flush requests: every process asks the main process, which sends the stored logs.
 */
object Nelo {
    init {
        // A network that comes back sends what was stored while it was gone.
        NetworkChangeReceiver.addListener(object : NetworkChangeReceiver.OnNetworkChangeListener {
            override fun onDisconnected() {
            }

            override fun onConnected() {
                FlushReceiver.requestFlushIfStale()
            }
        })
    }

    @JvmStatic
    fun flush() {
        FlushReceiver.sendFlush()
    }

    /**
     * Asks for a flush only when the last one is older than the flush interval.
     */
    @JvmStatic
    fun flushIfStale() {
        FlushReceiver.requestFlushIfStale()
    }
}

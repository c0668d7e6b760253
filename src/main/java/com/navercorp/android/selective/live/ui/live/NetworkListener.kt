/*
 * A ConnectivityManager network callback that only logs availability, unavailability, impending
 * loss and link bandwidth changes under one tag. It is open, so subclasses can add behavior on top
 * of the logging.
 */
package com.navercorp.android.selective.live.ui.live

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import com.navercorp.android.selective.live.tools.LiveLogger

open class NetworkListener : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        LiveLogger.wWithNelo(TAG, "[네트워크 onAvailable]")
    }

    override fun onUnavailable() {
        LiveLogger.wWithNelo(TAG, "[네트워크 onUnavailable]")
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        // The %,d format inserts locale grouping separators, so 12345 logs as 12,345 in an English
        // locale.
        LiveLogger.wWithNelo(TAG, "[네트워크 onLosing] maxMsToLive:${"%,d".format(maxMsToLive)}")
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        with(networkCapabilities) {
            // Both values are the platform's link bandwidth estimates in kbps, not measured
            // throughput.
            val downstreamSpeedKbps = linkDownstreamBandwidthKbps
            val upstreamSpeedKbps = linkUpstreamBandwidthKbps

            LiveLogger.iWithNelo(
                TAG,
                "[네트워크 onCapabilitiesChanged]" +
                    " linkDownstreamBandwidthKbps:${"%,d".format(downstreamSpeedKbps)}" +
                    ", linkUpstreamBandwidthKbps:${"%,d".format(upstreamSpeedKbps)}",
            )
        }
    }

    companion object {
        const val TAG = "NetworkListener"
    }
}

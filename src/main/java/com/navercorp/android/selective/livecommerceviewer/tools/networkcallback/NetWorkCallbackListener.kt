/*
 * Receives network up and down events; both methods default to no-ops.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.networkcallback

import android.net.Network

interface NetWorkCallbackListener {
    fun onNetworkAvailable(network: Network?) {}

    fun onNetworkLost(network: Network?) {}
}

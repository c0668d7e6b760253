/*
 * Defines callbacks for broadcast lifecycle events; every method has an empty default body, so
 * implementers override only the events they need.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

interface ShoppingLiveStatusListener {
    fun onBroadcastChanged(previousBroadcastId: Long, previousViewerType: String, currentBroadcastId: Long, currentViewerType: String) {}
    fun onViewerFinished(broadcastId: Long, viewerType: String, status: String?) {}
    fun onViewerStarted(broadcastId: Long, viewerType: String) {}
}

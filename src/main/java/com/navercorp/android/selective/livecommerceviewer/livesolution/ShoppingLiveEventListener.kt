/*
 * Declares the listener callbacks, each with an empty default body.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

interface ShoppingLiveEventListener {

    fun onLoginRequested(broadcastUrl: String) {}
    fun onWatchingTimeMillisecondsReceived(watchingTimeMillisecond: Long) {}
}

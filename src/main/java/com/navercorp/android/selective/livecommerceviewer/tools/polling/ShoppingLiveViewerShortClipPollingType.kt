/*
 * The kinds of short-clip poll; they key the manager's poller map and the listener callback.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

enum class ShoppingLiveViewerShortClipPollingType {
    INFO,
    COUNT,
    DT,
}

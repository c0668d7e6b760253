/*
 * Kinds of polling tick that the manager's callback receives.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

enum class ShoppingLiveViewerReplayPollingType {
    DURATION_TIME,
}

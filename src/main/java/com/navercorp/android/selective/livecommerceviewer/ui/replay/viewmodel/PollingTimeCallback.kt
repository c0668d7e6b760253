/*
 * Wraps the replay view model's callBackAtPollingTime as a function value that takes a polling
 * type and forwards each call unchanged to the stored receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerReplayPollingType

private class PollingTimeCallback(val receiver: ShoppingLiveViewerReplayViewModel) : (ShoppingLiveViewerReplayPollingType) -> Unit {
    override fun invoke(p1: ShoppingLiveViewerReplayPollingType) {
        receiver.callBackAtPollingTime(p1)
    }
}

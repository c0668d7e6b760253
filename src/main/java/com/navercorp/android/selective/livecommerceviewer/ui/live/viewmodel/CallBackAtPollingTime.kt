/*
 * Reacts to a polling tick according to its type; only a LIVE_CHAT tick makes the chat view model
 * report a mode change, and other types do nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType

private suspend fun callBackAtPollingTime(
    type: ShoppingLiveViewerLivePollingType,
    model: ShoppingLiveViewerLiveChatViewModel
) {
    when (type) {
        // The same "pollingMode" literal is sent on every live chat tick.
        ShoppingLiveViewerLivePollingType.LIVE_CHAT -> model.notifyModeChanged("pollingMode")
        else -> Unit
    }
}

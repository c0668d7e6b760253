/*
 * Flow collector that passes each tab API status it receives straight to the channel fragment's
 * updateTabStatus, keeping no state between emissions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelTabApiStatus
import kotlinx.coroutines.flow.FlowCollector

class TabStatusCollector(
    private val fragment: ShoppingLiveViewerChannelFragment,
) : FlowCollector<ShoppingLiveViewerChannelTabApiStatus> {

    override suspend fun emit(value: ShoppingLiveViewerChannelTabApiStatus) {
        fragment.updateTabStatus(value)
    }
}

/*
 * Maps each channel-info result to a Boolean telling whether its broadcast bridge URL passes
 * isNotNullOrBlank, and forwards that value to the wrapped collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

import kotlinx.coroutines.flow.FlowCollector

class BridgeUrlCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<ShoppingLiveViewerChannelInfoResult?> {
    /**
     * A null result makes the safe call yield null before the check runs.
     */
    override suspend fun emit(value: ShoppingLiveViewerChannelInfoResult?) =
        collector.emit(value?.broadcastBridgeUrl.isNotNullOrBlank())
}

/*
 * Wraps a nullable channel-info flow as a Boolean flow: each collect call collects upstream anew
 * and routes every item through a fresh BridgeUrlCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BridgeUrlFlow(
    private val upstream: Flow<ShoppingLiveViewerChannelInfoResult?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(BridgeUrlCollector(collector))
}

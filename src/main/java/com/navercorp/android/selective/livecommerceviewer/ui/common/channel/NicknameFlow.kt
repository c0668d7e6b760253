/*
 * Exposes a nullable channel-info flow as a flow of nicknames: every collect call collects
 * upstream anew through a new NicknameCollector, so items keep their order and count.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NicknameFlow(
    private val upstream: Flow<ShoppingLiveViewerChannelInfoResult?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(NicknameCollector(collector))
}

/*
 * Exposes a nullable channel-info flow as a flow of text: each collect call collects upstream and
 * routes items through a TitleCollector that shares the given view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TitleFlow(
    private val upstream: Flow<ShoppingLiveViewerChannelInfoResult?>,
    private val model: ShoppingLiveViewerChannelViewModel,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(TitleCollector(collector, model))
}

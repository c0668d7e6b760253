/*
 * Presents a nullable channel-info flow as a Boolean on-air flow, collecting upstream on each
 * collect call and mapping every item via OnAirCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnAirFlow(
    private val upstream: Flow<ShoppingLiveViewerChannelInfoResult?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(OnAirCollector(collector))
}

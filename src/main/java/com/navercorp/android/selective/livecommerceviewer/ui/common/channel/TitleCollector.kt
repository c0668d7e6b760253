/*
 * Maps each channel-info result to text built by the view model's buildBroadcastStartDateText and
 * emits that text downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.FlowCollector

internal class TitleCollector(
    private val collector: FlowCollector<String?>,
    private val model: ShoppingLiveViewerChannelViewModel,
) : FlowCollector<ShoppingLiveViewerChannelInfoResult?> {
    /**
     * The result is passed as it is, null included, so buildBroadcastStartDateText decides the
     * null case.
     */
    override suspend fun emit(value: ShoppingLiveViewerChannelInfoResult?) =
        collector.emit(model.buildBroadcastStartDateText(value))
}

/*
 * Turns each channel-info result into an on-air Boolean for the wrapped collector and emits one
 * value per upstream item.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

class OnAirCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<ShoppingLiveViewerChannelInfoResult?> {
    /**
     * For a null result, the safe call passes null to isTrue.
     */
    override suspend fun emit(value: ShoppingLiveViewerChannelInfoResult?) =
        collector.emit(value?.onair.isTrue())
}

/*
 * Forwards each channel-info result's nickname to the wrapped collector, so a null result and a
 * null nickname both arrive downstream as null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.FlowCollector

class NicknameCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<ShoppingLiveViewerChannelInfoResult?> {
    override suspend fun emit(value: ShoppingLiveViewerChannelInfoResult?) =
        collector.emit(value?.nickname)
}

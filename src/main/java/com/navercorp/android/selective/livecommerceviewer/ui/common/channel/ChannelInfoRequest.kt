/*
 * Starts a channel-info request from the view model after hiding the drawer and info and showing
 * the top margin, then returns the repository's result flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

import kotlinx.coroutines.flow.Flow

internal suspend fun ShoppingLiveViewerChannelViewModel.requestChannelInfoFlow(
    channelId: Long,
): Flow<ShoppingLiveViewerChannelInfoResult> {
    setDrawerVisible(false)
    setMarginTopVisible(true)
    setInfoVisible(false)

    return repository.requestChannelInfo(channelId)
}

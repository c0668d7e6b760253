/*
 * Suspends while the view model's repository fetches messages for channelId.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal suspend fun ShoppingLiveViewerChannelViewModel.fetchChannelMessages(channelId: Long) =
    repository
        .requestChannelMessages(channelId)

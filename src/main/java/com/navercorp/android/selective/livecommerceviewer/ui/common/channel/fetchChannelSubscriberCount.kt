/*
 * Suspends while the view model's repository fetches the subscriber count for channelNo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal suspend fun ShoppingLiveViewerChannelViewModel.fetchChannelSubscriberCount(channelNo: Long) =
    repository
        .requestChannelSubscriberCount(channelNo)

/*
 * Groups the inputs that a paging source for a channel's live broadcasts needs: scope, channel id,
 * sort order, callbacks and a log string.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import kotlinx.coroutines.CoroutineScope

data class ShoppingLiveViewerChannelLivePagingSourceInfo(
    val scope: CoroutineScope,
    val channelId: Long,
    val sortType: String,
    val updateApiStatus: (ShoppingLiveViewerChannelTabApiStatus) -> Unit,
    val updateItemCount: ((Long) -> Unit)?,
    val neloLogString: String,
)

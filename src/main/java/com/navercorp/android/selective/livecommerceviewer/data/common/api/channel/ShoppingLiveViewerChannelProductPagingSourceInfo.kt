/*
 * Carries what a product paging source needs for one channel, including callbacks for status, item
 * count and discount lookups.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import kotlinx.coroutines.CoroutineScope

data class ShoppingLiveViewerChannelProductPagingSourceInfo(
    val scope: CoroutineScope,
    val channelId: Long,
    val updateApiStatus: (ShoppingLiveViewerChannelTabApiStatus) -> Unit,
    val productMaxDiscountApiCall: (List<Long>, (() -> Unit)?) -> Unit,
    val updateItemCount: (Long) -> Unit,
    val neloLogString: String,
)

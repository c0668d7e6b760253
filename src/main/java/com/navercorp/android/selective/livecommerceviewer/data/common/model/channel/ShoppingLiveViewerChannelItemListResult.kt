/*
 * A page of channel list results: nullable items, a next value and a count.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

data class ShoppingLiveViewerChannelItemListResult<T>(
    val list: List<T?>?,
    val next: String?,
    val count: Long?,
)

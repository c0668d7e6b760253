/*
 * Holds one page of viewer entries and its paging key.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerPagerListResult(
    val pagingKey: String?,
    val contents:  List<ShoppingLiveViewerPageResult>?,
)

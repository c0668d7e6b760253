/*
 * Pushes each product paged list from the flow, mapped by mapProductItems, into productAdapter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.paging.PagedList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun ShoppingLiveViewerChannelFragment.initCollectorsCollectLatest2(map: Flow<PagedList<Any>>) {
    // collectLatest cancels any block still running when a newer list is emitted.
    map.collectLatest {
        productAdapter.submitList(
            mapProductItems(
                it
            )
        )
    }
}

/*
 * Feeds each paged list from the flow into shortClipAdapter after mapShortClipItems converts it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.paging.PagedList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun ShoppingLiveViewerChannelFragment.initCollectorsCollectLatest4(map: Flow<PagedList<Any>?>) {
    map.collectLatest {
        // Null passes through unmapped, and a newer emission cancels any unfinished block.
        shortClipAdapter.submitList(
            it?.let { list ->
                mapShortClipItems(
                    list
                )
            }
        )
    }
}

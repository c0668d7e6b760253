/*
 * Submits each paged list from the flow to liveAdapter after mapLiveItems converts it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.paging.PagedList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun ShoppingLiveViewerChannelFragment.initCollectorsCollectLatest3(map: Flow<PagedList<Any>?>) {
    map.collectLatest {
        // A null emission skips mapping, and liveAdapter receives null.
        liveAdapter.submitList(
            it?.let { list ->
                mapLiveItems(
                    list
                )
            }
        )
    }
}

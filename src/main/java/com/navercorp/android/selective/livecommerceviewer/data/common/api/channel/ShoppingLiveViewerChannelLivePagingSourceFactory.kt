/*
 * Supplies the Paging library with channel paging sources that all share one info object, request
 * function and log label.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import androidx.paging.DataSource
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelItemListResult

class ShoppingLiveViewerChannelLivePagingSourceFactory<T: Any> constructor(
    private val info: ShoppingLiveViewerChannelLivePagingSourceInfo,
    private val requestApi: suspend (String?, Int) -> ShoppingLiveViewerChannelItemListResult<T>,
    private val apiString: String
) : DataSource.Factory<String, T>() {

    /**
     * Each call builds a new source whose first-page cache starts empty.
     */
    override fun create(): DataSource<String, T> {
        return ShoppingLiveViewerChannelLivePagingSource(info, requestApi, apiString)
    }
}

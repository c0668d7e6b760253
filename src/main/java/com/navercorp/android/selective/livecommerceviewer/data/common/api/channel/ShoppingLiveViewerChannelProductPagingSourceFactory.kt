/*
 * Supplies the legacy Paging library with a DataSource for one channel's product results, using
 * String keys.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import androidx.paging.DataSource
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult

class ShoppingLiveViewerChannelProductPagingSourceFactory(
    private val info: ShoppingLiveViewerChannelProductPagingSourceInfo,
) : DataSource.Factory<String, ShoppingLiveViewerChannelProductResult>() {
    /**
     * Each call builds a new source around the same info object, so every source shares its scope,
     * callbacks and channel id; Paging calls create again after invalidation.
     */
    override fun create(): DataSource<String, ShoppingLiveViewerChannelProductResult> =
        ShoppingLiveViewerChannelProductPagingSource(info)
}

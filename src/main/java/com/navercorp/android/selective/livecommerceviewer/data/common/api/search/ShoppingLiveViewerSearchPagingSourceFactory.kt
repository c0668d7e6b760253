/*
 * Supplies the older paging library with search data sources keyed by Long, building each one from
 * the same shared search info.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.search

import androidx.paging.DataSource
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

class ShoppingLiveViewerSearchPagingSourceFactory(
    private val info: ShoppingLiveViewerSearchPagingSourceInfo
) : DataSource.Factory<Long, ShoppingLiveViewerItem<*>>() {
    /**
     * The paging library calls this again after each invalidation, so every call returns a fresh
     * source.
     */
    override fun create(): DataSource<Long, ShoppingLiveViewerItem<*>> {
        return ShoppingLiveViewerSearchPagingSource(info)
    }
}

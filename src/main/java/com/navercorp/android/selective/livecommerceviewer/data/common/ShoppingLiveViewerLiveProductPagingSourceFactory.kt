/*
 * Supplies the paging library with product list data sources keyed by Int, all built from one
 * shared info object.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common

import androidx.paging.DataSource

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo

class ShoppingLiveViewerLiveProductPagingSourceFactory(
    private val info: ShoppingLiveViewerProductPagingSourceInfo
) : DataSource.Factory<Int, IShoppingLiveViewerProductListItemInfo>() {
    /**
     * Each call returns a new instance, because an invalidated DataSource is replaced through this
     * factory.
     */
    override fun create(): DataSource<Int, IShoppingLiveViewerProductListItemInfo> {
        return ShoppingLiveViewerProductPagingSource(info)
    }
}

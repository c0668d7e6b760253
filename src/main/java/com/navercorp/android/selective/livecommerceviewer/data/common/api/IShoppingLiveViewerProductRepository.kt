/*
 * Sets out the product-list contract. It has a paged list exposed as LiveData, and a discount
 * lookup that suspends and then yields a Flow.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult

import kotlinx.coroutines.flow.Flow

interface IShoppingLiveViewerProductRepository {

    /**
     * The paging source settings in info decide what is loaded. Observers get new PagedList
     * snapshots as pages load.
     */
    fun getPagedProducts(
        info: ShoppingLiveViewerProductPagingSourceInfo
    ): LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>>

    /**
     * Takes a batch of product numbers and returns one result holding the maximum discount for the
     * whole list.
     */
    suspend fun requestProductMaxDiscount(productNos: List<Long>): Flow<ShoppingLiveProductMaxDiscountListResult>
}

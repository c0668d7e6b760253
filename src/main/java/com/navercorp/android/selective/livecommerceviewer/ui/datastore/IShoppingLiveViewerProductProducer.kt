package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult

interface IShoppingLiveViewerProductProducer :
    IShoppingLiveViewerLiveProducer {
    /**
     * The list is non-null but may be empty, and the call suspends.
     */
    suspend fun updateProductList(list: List<ShoppingLiveProductResult>)

    /**
     * The product tab is offered while the status shows products.
     */
    fun isProductTabEnabled(): Boolean
}

package com.navercorp.android.selective.livecommerceviewer.data.common.api

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult

import kotlinx.coroutines.flow.Flow

interface IShoppingLiveViewerCategoryProductRepository: IShoppingLiveViewerProductRepository {

    /**
     * Both the returned Flow and the list it emits may be null, so callers must check each.
     */
    suspend fun requestProductsCategories(
        viewerId: Long,
        attachmentType: String
    ): Flow<List<ShoppingLiveViewerProductsCategoryResult>?>?
}

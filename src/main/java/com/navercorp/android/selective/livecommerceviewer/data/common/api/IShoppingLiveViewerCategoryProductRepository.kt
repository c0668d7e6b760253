/*
 * Adds category lookup on top of the product paging and max-discount calls it inherits. Results
 * arrive as a coroutine Flow.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult

import kotlinx.coroutines.flow.Flow

interface IShoppingLiveViewerCategoryProductRepository: IShoppingLiveViewerProductRepository {

    /**
     * Suspends, then returns a Flow of the category list for the given viewer and attachment type.
     */
    suspend fun requestProductsCategories(
        viewerId: Long,
        attachmentType: String
    ): Flow<List<ShoppingLiveViewerProductsCategoryResult>>
}

/*
 * Loads the product categories for a live ID and category ID inside a cold flow, which emits the
 * list once per collection.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun requestProductsCategoriesFlow(
    liveId: Long,
    productsCategoryId: String,
): Flow<List<ShoppingLiveViewerProductsCategoryResult>?> =
    flow {
        // The declared type allows a null list, so collectors must handle null as well as an empty
        // list.
        val result =
            ShoppingLiveViewerSandBoxRetrofit
                .liveApi
                .requestProductsCategories(
                    liveId,
                    productsCategoryId,
                )

        emit(result)
    }

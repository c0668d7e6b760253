package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The product list goes to the request unchanged, and only on collection. Because the element type
 * is nullable, collectors must accept a null result.
 */
internal fun requestProductMaxDiscountFlow(
    products: List<ShoppingLiveViewerMyProductResult>,
): Flow<ShoppingLiveProductMaxDiscountListResult?> =
    flow {
        val result =
            ShoppingLiveViewerSandBoxRetrofit
                .liveApi
                .requestProductMaxDiscount(
                    products,
                )

        emit(result)
    }

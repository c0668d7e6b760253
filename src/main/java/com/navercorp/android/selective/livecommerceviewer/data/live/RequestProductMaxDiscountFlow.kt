package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The product numbers go to the request unchanged, and only on collection. Collectors must accept a
 * null result.
 */
internal fun requestProductMaxDiscountFlow(
    productNos: List<Long>,
): Flow<ShoppingLiveProductMaxDiscountListResult?> =
    flow {
        val result =
            ShoppingLiveViewerSandBoxRetrofit
                .liveApi
                .requestProductMaxDiscount(
                    productNos,
                )

        emit(result)
    }

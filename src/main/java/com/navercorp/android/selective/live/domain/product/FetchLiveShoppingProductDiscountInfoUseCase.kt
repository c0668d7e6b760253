/*
 * Gets the discount information for one shopping product by passing its product number to the
 * repository.
 */
package com.navercorp.android.selective.live.domain.product

import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult

class FetchLiveShoppingProductDiscountInfoUseCase(
    private val repository: LiveProductListRepository
) {
    data class Params(
        val productNo: Long
    )

    /**
     * No error mapping happens here, because the repository's Result reaches the caller unchanged.
     */
    suspend operator fun invoke(params: Params): Result<LiveShoppingProductDiscountResult> =
        repository.fetchShoppingProductDiscountInfo(params.productNo)
}

/*
 * Loads broadcast information and its shopping products through the repository and turns the
 * outcome into a sealed Success or Error result for the caller.
 */
package com.navercorp.android.selective.live.domain.product

import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

class FetchLiveInfoAndShoppingProductsUseCase(
    private val repository: LiveProductListRepository
) {
    data class Params(
        val id: Int
    )

    /**
     * Callers branch on these two cases instead of catching exceptions.
     */
    sealed interface UseCaseResult {
        data class Success(
            val products: Pair<
                    ArrayList<LiveShoppingProductResult>,
                    ArrayList<LiveShoppingProductResult>
                    >
        ) : UseCaseResult

        data class Error(val message: String?) : UseCaseResult
    }

    /**
     * Only GetFailLiveInfoException is turned into Error, carrying its message, which may be null,
     * and any other exception reaches the caller.
     */
    suspend operator fun invoke(params: Params): UseCaseResult {
        return try {
            val products = repository.fetchLiveInfoAndGetShoppingProducts(params.id)
            UseCaseResult.Success(products)
        } catch (e: LiveProductListRepository.GetFailLiveInfoException) {
            UseCaseResult.Error(e.message)
        }
    }
}

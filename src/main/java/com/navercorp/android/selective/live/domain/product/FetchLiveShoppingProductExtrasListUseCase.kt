/*
 * Fetches extra data for a list of live shopping products and folds the outcome into a sealed
 * result. The input list may first be de-duplicated by the repository, and an empty list
 * short-circuits before any fetch. A successful fetch pairs the items sent with the returned map
 * keyed by string. Failures are split into a dedicated empty case and a generic error that keeps
 * the items and a message.
 */
package com.navercorp.android.selective.live.domain.product

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

internal class FetchLiveShoppingProductExtrasListUseCase(
    private val repository: LiveProductListRepository,
) {
    data class Params(
        val removeDuplicatedList: Boolean = false,
        val addItems: ArrayList<LiveShoppingProductResult>?,
        val includeAppKey: Boolean = false,
    )

    internal sealed interface UseCaseResult {
        object EmptyProductList : UseCaseResult

        object EmptyProductNoList : UseCaseResult

        data class Success(
            val data: Pair<ArrayList<LiveShoppingProductResult>, Map<String, LiveShoppingProductResult>>,
        ) : UseCaseResult

        data class Error(
            val items: ArrayList<LiveShoppingProductResult>,
            val message: String?,
        ) : UseCaseResult
    }

    suspend operator fun invoke(params: Params): UseCaseResult {
        // De-duplication runs only when the flag is set; otherwise the caller's list, possibly
        // null, is used as-is.
        val deDuplicatedItems = if (params.removeDuplicatedList) {
            repository.getDeDuplicatedList(params.addItems)
        } else {
            params.addItems
        }

        // Null or empty input returns EmptyProductList without calling the repository fetch.
        if (deDuplicatedItems.isNullOrEmpty()) {
            return UseCaseResult.EmptyProductList
        }

        return when (val result = repository.fetchLiveShoppingProductExtrasList(
            deDuplicatedItems,
            params.includeAppKey,
        )) {
            is Result.Success -> {
                // The list actually sent, after any de-duplication, is returned alongside the map.
                UseCaseResult.Success(deDuplicatedItems to result.data)
            }

            is Result.Error -> {
                // Only the repository's EmptyProductNoListException maps to EmptyProductNoList;
                // every other exception becomes Error.
                when (result.exception) {
                    is LiveProductListRepository.EmptyProductNoListException -> UseCaseResult.EmptyProductNoList
                    else -> {
                        // The message comes from the throwable returned by
                        // RetrofitErrorUtils.handleError and is null when that throwable or its
                        // message is null.
                        UseCaseResult.Error(
                            items = deDuplicatedItems,
                            message = RetrofitErrorUtils.handleError(result.exception).throwable?.message,
                        )
                    }
                }
            }
        }
    }
}

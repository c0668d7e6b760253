/*
 * Loads product search results page by page for one fixed name query, and the Pager in the search
 * view model drives it. Each load asks the product API for the page in the key, or for no page on
 * refresh. The page value in the response becomes the next key, so the server decides how paging
 * moves forward. Every page this class returns has a null prevKey, so paging only moves forward.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchresult

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.retrofit.tag.LiveProductRetrofit

class ProductSearchResultDataSource(private val productName: String) :
        PagingSource<Int, LiveShoppingProductResult>() {

    /**
     * The refresh key comes from the page closest to the anchor. For example, a closest page with
     * nextKey 3 gives 2.
     */
    override fun getRefreshKey(state: PagingState<Int, LiveShoppingProductResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->

            val anchorPage = state.closestPageToPosition(anchorPosition)
            val nextKey = anchorPage?.prevKey

            if (anchorPage != null && nextKey != null) {
                (nextKey + 1)
            } else if (anchorPage != null) {
                anchorPage.nextKey?.minus(1)
            } else {
                null
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LiveShoppingProductResult> {

        return try {

            val response = LiveProductRetrofit.productApi
                    .getProductList(page = if (params is LoadParams.Refresh) null else params.key,
                            query = productName)

            // A missing body is logged as a failed call and then thrown, so the catch below turns
            // it into LoadResult.Error.
            val data = (response.body() ?: run {
                LiveSdkManager.loggingApiCallIfNeed(false, "GET v2/shopping-products/search-by-name")
                throw IllegalArgumentException("response is null")
            }).also {
                LiveSdkManager.loggingApiCallIfNeed(true, "GET v2/shopping-products/search-by-name")
            }

            // If the server answers with the key that was just asked for, the Pager would request
            // the same page again and again. For example, key 2 answered with page 2 ends in an
            // error.
            if (params !is LoadParams.Refresh && params.key == data.page) {
                LoadResult.Error(Exception("same nextKey was passed"))
            } else {
                // A page value of null or zero from the server marks the last page, so nextKey
                // becomes null and loading stops.
                LoadResult.Page(
                        data = data.list,
                        prevKey = null,
                        nextKey = if (data.page.isNullOrZero()) null else data.page
                )
            }

        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }
}

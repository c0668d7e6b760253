/*
 * Supplies paged smart store product lists for one channel and an optional name filter to the
 * Paging library, fetching each page through Retrofit. The key is the page number the server
 * reports. A null page requests the first page. Paging only runs forward, since prevKey is always
 * null.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.retrofit.tag.LiveProductRetrofit

class SmartStoreProductListDataSource(
    private val channelNo: Int,
    private val productName: String?,
) : PagingSource<Int, LiveShoppingProductResult>() {

    /**
     * Search term from the last reset. When productName differs from it, load sends a null page
     * and stores the new term.
     */
    private var prevProductName: String? = ""

    override fun getRefreshKey(state: PagingState<Int, LiveShoppingProductResult>): Int? {
        return state.anchorPosition?.let {
            val page = state.closestPageToPosition(it)
            // With closest page nextKey 3, the refresh key is 4. Because prevKey is always null, a
            // page without nextKey yields null.
            return page?.nextKey?.plus(1) ?: page?.prevKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LiveShoppingProductResult> {
        return try {
            val response = LiveProductRetrofit.smartStoreApi.requestSmartStoreProductList(
                channelNo = channelNo,
                // A new search term restarts paging from the first page
                page = if (params is LoadParams.Refresh || prevProductName != productName) {
                    prevProductName = productName
                    null
                } else {
                    params.key
                },
                productName = productName,
            )

            // A null body logs a failed call and throws; the catch below turns it into
            // LoadResult.Error.
            val responseData = (response.body() ?: run {
                LiveSdkManager.loggingApiCallIfNeed(false, "GET v2/shopping-products")
                throw IllegalArgumentException("response is null")
            }).also {
                LiveSdkManager.loggingApiCallIfNeed(true, "GET v2/shopping-products")
            }

            // With key 2 and server page 2, this returns Error rather than a Page that would
            // request the same key again.
            if (params !is LoadParams.Refresh && params.key == responseData.page) {
                LoadResult.Error(Exception("same nextKey was passed"))
            } else {
                LoadResult.Page(
                    data = responseData.list,
                    prevKey = null,
                    nextKey = if (responseData.page.isNullOrZero()) null else responseData.page
                )
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}

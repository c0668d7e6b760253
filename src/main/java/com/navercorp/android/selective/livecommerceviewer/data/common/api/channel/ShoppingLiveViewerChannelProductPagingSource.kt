/*
 * Pages a channel's product list for the Android Paging library by asking the channel API for ten
 * items at a time, with each page's "next" string as the key for the following page. loadInitial
 * asks with a null key and caches the first page, so a repeated initial load on the same instance
 * replays it without a network call. loadAfter follows the stored key until it meets the sentinel
 * "invalid". Both go through requestProducts, which reports status, item count and discount
 * lookups through the shared info object.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import androidx.paging.PageKeyedDataSource
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerChannelProductPagingSource(
    private val info: ShoppingLiveViewerChannelProductPagingSourceInfo
) : PageKeyedDataSource<String, ShoppingLiveViewerChannelProductResult>() {
    companion object {
        private val TAG = ShoppingLiveViewerChannelProductPagingSource::class.java.simpleName
    }

    /**
     * Holds the first page's items and its next key. It is set only by a successful initial
     * request and never cleared here, so every later loadInitial on this instance reuses it.
     */
    private var firstPageData: Pair<List<ShoppingLiveViewerChannelProductResult>, String>? = null

    private val channelApi by lazy {
        ShoppingLiveViewerSandBoxRetrofit.channelApi
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, ShoppingLiveViewerChannelProductResult>
    ) {
        // "invalid" marks that there is no next page
        if (params.key != "invalid") {
            // When the key is "invalid", the callback is never invoked, so no further pages are
            // appended.
            requestProducts(params.key, "loadAfter()") { next, productResultList ->
                callback.onResult(productResultList, next)
            }
        }
    }

    /**
     * Left empty because paging only moves forward; loadInitial always passes null as the previous
     * key.
     */
    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, ShoppingLiveViewerChannelProductResult>
    ) {
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, ShoppingLiveViewerChannelProductResult>
    ) {
        if (firstPageData == null) {
            requestProducts(null, "loadInitial()") { next, productResultList ->
                firstPageData = productResultList to next
                callback.onResult(productResultList, null, next)
            }
        } else {
            // Re-reads the mutable property into a local so it can be used as non-null; the elvis
            // return covers the case where it is null at this point.
            val cashedPageData = firstPageData ?: return
            callback.onResult(cashedPageData.first, null, cashedPageData.second)
        }
    }

    private fun requestProducts(
        next: String?,
        fromWhere: String,
        onSuccess: (String, List<ShoppingLiveViewerChannelProductResult>) -> Unit
    ) {
        // A null key means the initial page. Only this page sets LOADING, updates the item count
        // and can produce EMPTY.
        val isFirstPage = next == null
        if (isFirstPage) {
            info.updateApiStatus(ShoppingLiveViewerChannelTabApiStatus.LOADING)
        }

        val requestParams = "channelId:${info.channelId}, next:$next"
        info.scope.requestApiWithFlow(
            action = {
                flow {
                    emit(
                        channelApi.requestProducts(
                            channelId = info.channelId,
                            next = next,
                            size = 10
                        )
                    )
                }
            },
            onFailure = { error ->
                info.updateApiStatus(ShoppingLiveViewerChannelTabApiStatus.ERROR)
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    info.neloLogString
                            + " \nAPI 응답(실패) : v1/components/channels/{channelId}/products" +
                            " - $TAG > $fromWhere > requestProducts" +
                            " : \n(1) 요청데이터 : $requestParams" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportWarning(
                    TAG,
                    info.neloLogString
                            + " \nAPI 응답(취소) : v1/components/channels/{channelId}/products" +
                            " - $TAG > $fromWhere > requestProducts" +
                            " : \n(1) 요청데이터 : $requestParams" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            },
            onSuccess = { response ->
                if (isFirstPage) {
                    // A null count leaves the previously reported item count unchanged.
                    response.count?.let {
                        info.updateItemCount(it.toLong())
                    }
                }
                val results = response.list?.filterNotNull()
                info.productMaxDiscountApiCall(
                    results.orEmpty()
                        .mapNotNull {
                            // Products whose key getter returns null are left out of the discount
                            // request but still stay in the results passed to the paging callback.
                            it.getSmartStoreProductKeyIfNotWait()?.toLong()
                        }
                ) {
                    // The paging callback receives results only through this lambda handed to
                    // productMaxDiscountApiCall. A missing next becomes "invalid", which loadAfter
                    // treats as the end of the list.
                    onSuccess(response.next ?: "invalid", results.orEmpty())
                }
                info.updateApiStatus(
                    if (isFirstPage && results.isNullOrEmpty()) {
                        ShoppingLiveViewerChannelTabApiStatus.EMPTY
                    } else {
                        ShoppingLiveViewerChannelTabApiStatus.SUCCESS
                    }
                )
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    info.neloLogString
                            + " \nAPI 응답(성공) : v1/components/channels/{channelId}/products" +
                            " - $TAG > $fromWhere > requestProducts" +
                            " : \n(1) 요청데이터 : $requestParams" +
                            " \n(2) 응답데이터 : response:${response.toJsonObject()}"
                )
            }
        )
    }
}

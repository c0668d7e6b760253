/*
 * Loads channel items page by page for the Paging library, keyed by the next-page token the server
 * returns. Both loadInitial and loadAfter go through loadPage. loadPage runs the suspend
 * requestApi on info.scope through requestApiWithFlow and reports LOADING, SUCCESS, EMPTY or ERROR
 * through info.updateApiStatus. It also logs the request and the response, failure or
 * cancellation. On failure or cancel the paging callback is not invoked. The first page is kept in
 * the instance, so a later loadInitial on the same source replays it without a request.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import androidx.paging.PageKeyedDataSource
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelItemListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerChannelLivePagingSource<T : Any> constructor(
    private val info: ShoppingLiveViewerChannelLivePagingSourceInfo,
    private val requestApi: suspend (String?, Int) -> ShoppingLiveViewerChannelItemListResult<T>,
    private val apiString: String
) : PageKeyedDataSource<String, T>() {

    companion object {
        private val TAG = ShoppingLiveViewerChannelLivePagingSource::class.java.simpleName
        const val PAGE_SIZE = 10
        /**
         * Stored as the next key when a response has no next token; loadAfter treats it as the end
         * of the list.
         */
        const val INVALID = "invalid"

        const val LOAD_INITIAL_WHERE = "loadInitial()"
        const val LOAD_AFTER_WHERE = "loadAfter()"
    }

    /**
     * First-page items paired with their next key, set only from loadInitial's callback.
     */
    private var cachedPage: Pair<List<T>, String>? = null

    private fun loadPage(
        next: String?,
        fromWhere: String,
        callback: (String, List<T>) -> Unit
    ) {
        // Only the first request passes a null key, so only it reports LOADING, pushes the total
        // count and can yield EMPTY.
        val isInitial = next == null
        if (isInitial) {
            info.updateApiStatus.invoke(ShoppingLiveViewerChannelTabApiStatus.LOADING)
        }

        val requestDataString = "channelId:${info.channelId}, next:$next"
        info.scope.requestApiWithFlow(
            action = { flow { emit(requestApi(next, PAGE_SIZE)) } },
            onSuccess = { result ->
                if (isInitial) {
                    // A null count leaves the previously reported item count untouched.
                    result.count?.let {
                        info.updateItemCount?.invoke(it)
                    }
                }

                val list = result.list.orEmpty().filterNotNull()
                callback(result.next ?: INVALID, list)

                val isEmpty = isInitial && list.isEmpty()
                val status = if (isEmpty) {
                    // An empty later page is not EMPTY; for example, a second page with zero items
                    // still reports SUCCESS.
                    ShoppingLiveViewerChannelTabApiStatus.EMPTY
                } else {
                    ShoppingLiveViewerChannelTabApiStatus.SUCCESS
                }
                info.updateApiStatus.invoke(status)

                ShoppingLiveViewerLogger.reportDebug(
                    TAG, "${info.neloLogString} \n" +
                            "API 응답(성공) : $apiString - $TAG > $fromWhere > requestApi : \n" +
                            "(1) 요청데이터 : $requestDataString \n" +
                            "(2) 응답데이터 : response:${result.toJsonString()}"
                )
            },
            onFailure = {
                info.updateApiStatus.invoke(ShoppingLiveViewerChannelTabApiStatus.ERROR)

                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG, "${info.neloLogString} \n" +
                            "API 응답(실패) : $apiString - $TAG > $fromWhere > requestApi : \n" +
                            "(1) 요청데이터 : $requestDataString \n" +
                            "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable
                )
            },
            onCancel = {
                ShoppingLiveViewerLogger.reportError(
                    TAG, "${info.neloLogString} \n" +
                            "API 응답(취소) : $apiString - $TAG > $fromWhere > requestApi : \n" +
                            "(1) 요청데이터 : $requestDataString \n" +
                            "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        )
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        // With the INVALID key the callback is never called, so no further page is requested after
        // the last one.
        if (params.key != INVALID) {
            loadPage(params.key, LOAD_AFTER_WHERE) { next, items ->
                callback.onResult(items, next)
            }
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        // Intentionally empty. Nothing to do before.
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, T>) {
        val initialPage = cachedPage
        if (initialPage == null) {
            // The callback runs only on success, so a failed first load leaves cachedPage null and
            // the next loadInitial retries.
            loadPage(null, LOAD_INITIAL_WHERE) { next, items ->
                cachedPage = Pair(items, next)
                // The previous key is null because loadBefore loads nothing.
                callback.onResult(items, null, next)
            }
        } else {
            // Replays the cached page without a network call or any status update.
            callback.onResult(initialPage.first, null, initialPage.second)
        }
    }
}

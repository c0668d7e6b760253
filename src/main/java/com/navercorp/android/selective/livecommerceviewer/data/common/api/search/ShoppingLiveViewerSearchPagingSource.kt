/*
 * Pages search results for the viewer: the paging library calls loadInitial with key 0 and then
 * loadAfter with each next key, and both go through requestSearch. requestSearch picks the
 * short-clip or live endpoint from info.isShortClip and runs the call through info.scope. It turns
 * the response into items with info.convertDataToItem and hands the items and next key back to the
 * paging callback. A missing next key becomes -1, which loadAfter treats as the end of the list.
 * Only the first request (key 0) drives the loading view, the empty-result view and the failure
 * callback held in info.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.search

import androidx.paging.PageKeyedDataSource
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerLiveSearchResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerShortClipSearchResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.flow

/**
 * 검색 api를 호출하여 paging 데이터를 얻어오는 클래스이다.
 *
 * @property info paging 데이터가 필요한 정보를 담는 객체이다.
 * @see ShoppingLiveViewerSearchPagingSourceInfo
 */
class ShoppingLiveViewerSearchPagingSource(
    private val info: ShoppingLiveViewerSearchPagingSourceInfo
) : PageKeyedDataSource<Long, ShoppingLiveViewerItem<*>>() {

    // 검색 api를 호출하는 interface 객체이다.
    private val searchApi by lazy {
        // Resolved on first use, so the Retrofit search API is not touched until the first page is
        // requested.
        ShoppingLiveViewerSandBoxRetrofit.searchApi
    }

    /**
     * Passes null as the previous key, so no page before this one is requested; the next key from
     * the response becomes the key of the first loadAfter.
     */
    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Long>,
        callback: PageKeyedDataSource.LoadInitialCallback<Long, ShoppingLiveViewerItem<*>>
    ) {
        requestSearch(0L, "loadInitial()") { nextKey, data ->
            callback.onResult(
                data,
                null,
                nextKey
            )
        }
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Long>,
        callback: PageKeyedDataSource.LoadCallback<Long, ShoppingLiveViewerItem<*>>
    ) {
        // -1 is the end marker set by requestSearch when the response has no next key; returning
        // without calling the callback loads nothing more. For example, a first page with next 10
        // leads to loadAfter(10), and a later page with no next yields -1 and stops here.
        if (params.key == -1L) {
            // 데이터 바닥
            return
        }
        requestSearch(params.key, "loadAfter()") { nextKey, data ->
            callback.onResult(data, nextKey)
        }
    }

    /**
     * Paging only goes forward, so nothing is loaded before the first page.
     */
    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Long>,
        callback: PageKeyedDataSource.LoadCallback<Long, ShoppingLiveViewerItem<*>>
    ) {
        // Nothing to do.
    }

    /**
     * 검색 api를 호출하는 함수이다.
     *
     * @param key API 호출시 필요한 key값이다.
     * @param fromWhere 호출한 근원
     * - loadInitial()
     * - loadAfter()
     * @param onSuccess API 성공시 이벤트 콜백
     */
    private fun requestSearch(
        key: Long,
        fromWhere: String,
        onSuccess: (nextKey: Long, items: List<ShoppingLiveViewerItem<*>>) -> Unit
    ) {
        // Key 0 is passed only by loadInitial, so it marks the first page; this flag gates the
        // loading view, the empty-result event and the failure event below.
        val isInitLoading = key == 0L

        if (isInitLoading) {
            // 초기 로딩시 loading 이벤트 발송
            info.showLoadingView.invoke(true)
        }

        // Built once for the success, failure and cancel log messages; it is not sent to the API.
        val params = "isShortClip = ${info.isShortClip}, " +
                "query=${info.query}, " +
                "key=$key"

        // The action flow emits one response. onSuccess maps it to items, onCancel only logs, and
        // onFailure logs and raises info.onLoadFailed only for the first page.
        info.scope.requestApiWithFlow(
            action = {
                flow {
                    // The same flag decides, in onSuccess, which result type the response is cast
                    // to when reading the next key.
                    if (info.isShortClip) {
                        emit(searchApi.requestSearchShortClip(info.query, key, PAGE_SIZE))
                    } else {
                        emit(searchApi.requestSearchLive(info.query, key, PAGE_SIZE))
                    }
                }
            },
            onSuccess = { response ->
                val tag = ShoppingLiveViewerSearchPagingSourceInfo.getTag()
                ShoppingLiveViewerLogger.reportDebug(
                    tag,
                    "API 응답(성공) : ${info.apiPath} - $tag > $fromWhere > requestSearch : \n" +
                            "(1) 요청데이터 : $params \n" +
                            "(2) 응답데이터 : response:${response.toJsonObject()}"
                )

                val nextKey = if (info.isShortClip) {
                    // A safe cast: a response of another type or a null field gives a null next
                    // key, which becomes -1 and ends paging.
                    val shortClipSearchResult = response as? ShoppingLiveViewerShortClipSearchResult
                    shortClipSearchResult?.shortclips?.next
                } else {
                    val liveSearchResult = response as? ShoppingLiveViewerLiveSearchResult
                    liveSearchResult?.broadcasts?.next
                }

                val data = response?.let { info.convertDataToItem.invoke(it) }.orEmpty()

                if (isInitLoading) {
                    // 초기 로딩시 아직 검색 결과가 있는지 여부 이벤트 발송
                    info.showSearchResultView.invoke(data.isEmpty())
                }

                onSuccess.invoke(nextKey ?: -1L, data)
            },
            onFailure = { retrofitError ->
                val tag = ShoppingLiveViewerSearchPagingSourceInfo.getTag()
                ShoppingLiveViewerLogger.reportRetrofitError(
                    tag,
                    "API 응답(실패) : ${info.apiPath} - $tag > $fromWhere > requestSearch : \n" +
                            "(1) 요청데이터 : $params \n" +
                            "(2) 응답에러 : errorCode=${retrofitError.errorCode}, " +
                            "message=${retrofitError.message}",
                    retrofitError.throwable
                )

                // 검색요청 실패 이벤트 발송
                if (isInitLoading) info.onLoadFailed.invoke()
            },
            onCancel = { error ->
                val tag = ShoppingLiveViewerSearchPagingSourceInfo.getTag()
                ShoppingLiveViewerLogger.reportMessage(
                    tag,
                    "API 응답(취소) : ${info.apiPath} - $tag > $fromWhere > requestSearch : \n" +
                            "(1) 요청데이터 : $params \n" +
                            "(2) 응답에러 : errorCode=${error.errorCode}, " +
                            "message=${error.message}"
                )
            }
        )
    }

    /**
     * 인스턴스 내부의 static 필드를 만들기 위한 companion object이다.
     */
    companion object {
        // 한번에 가져올 검색 item 갯수
        const val PAGE_SIZE = 10
    }
}

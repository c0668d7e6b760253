/*
 * Loads short clip search results one server page per call, filtered by optional created type,
 * status and expose type. Keys are server page numbers; only forward keys are produced and prevKey
 * is always null. Each successful load writes the server's total count into the state flow passed
 * in, so the flow's owner can show the list size.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListCreatedTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListExposeTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListStatusesFilter
import kotlinx.coroutines.flow.MutableStateFlow

internal class ShortClipListPagingSource(
    private val _totalListSize: MutableStateFlow<Long>,
    private val createdType: ShortClipListCreatedTypeFilter? = null,
    private val statuses: ShortClipListStatusesFilter? = null,
    private val exposeType: ShortClipListExposeTypeFilter? = null,
) : PagingSource<Int, ShortClipResult>() {

    override fun getRefreshKey(state: PagingState<Int, ShortClipResult>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Example: if the closest page has nextKey 3, the refresh key is 4; prevKey is always
            // null here, so a last page yields null.
            anchorPage?.nextKey?.plus(1) ?: anchorPage?.prevKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShortClipResult> {
        return try {
            // A refresh always requests with a null page number, whatever key it was given.
            val nextKey = if (params is LoadParams.Refresh) null else params.key
            val response = LiveRetrofit.shortClipApi.requestShortClipList(
                pageNum = nextKey,
                createdType = createdType?.value,
                statuses = statuses?.value,
                exposeType = exposeType?.value
            )
            // A null body is logged as a failed call and thrown, then caught below and returned as
            // an Error.
            val body = response.body() ?: run {
                LiveSdkManager.loggingApiCallIfNeed(false, "GET v1/shortclip/search")
                throw IllegalArgumentException("response is null")
            }
            LiveSdkManager.loggingApiCallIfNeed(true, "GET v1/shortclip/search")

            val responseNextKey = body.page

            // For non-refresh loads the page echoed by the server must equal the requested key;
            // e.g. asking for 3 and receiving 2 returns an Error, and the total count is left
            // unchanged.
            if (params !is LoadParams.Refresh && responseNextKey != params.key) {
                return LoadResult.Error(Exception("same nextKey was passed"))
            }

            _totalListSize.value = body.totalCount

            // nextKey is page + 1 only when totalPage is known and this is not the last page: page
            // 2 of 5 gives 3, page 5 of 5 gives null, and a null totalPage gives null, which ends
            // paging.
            LoadResult.Page(
                data = body.list,
                prevKey = null,
                nextKey = if ((body.totalPage == null || responseNextKey != body.totalPage) && body.totalPage != null) body.page + 1 else null
            )
        } catch (e: Exception) {
            // Any exception, including network failures, becomes LoadResult.Error instead of being
            // thrown.
            LoadResult.Error(e)
        }
    }
}

/*
 * Loads pages of short clips for a Paging 3 list, filtered by the optional created-type, status
 * and expose-type filters passed in. Each load calls the short clip list API and checks that the
 * server answered with the requested page. It writes the server's total count into the shared size
 * flow and returns the clips with a next key until the last page. Any exception, including a
 * missing response body, becomes a LoadResult.Error instead of escaping.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListCreatedTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListExposeTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListStatusesFilter
import kotlinx.coroutines.flow.MutableStateFlow

class ShortClipSelectListPagingSource(
    private val _shortClipListSize: MutableStateFlow<Long>,
    private val createdType: ShortClipListCreatedTypeFilter? = null,
    private val statuses: ShortClipListStatusesFilter? = null,
    private val exposeType: ShortClipListExposeTypeFilter? = null,
) : PagingSource<Int, ShortClipResult>() {
    /**
     * Uses the page nearest the anchor and takes its nextKey plus one, or else its prevKey minus
     * one. Because load always sets prevKey to null, only the nextKey branch can give a value.
     */
    override fun getRefreshKey(state: PagingState<Int, ShortClipResult>) =
        state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.nextKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.prevKey?.minus(1)
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShortClipResult> {
        return try {
            // A refresh always requests without a page key.
            val nextPage = when (params) {
                is LoadParams.Refresh -> null
                is LoadParams.Prepend -> params.key
                is LoadParams.Append -> params.key
            }

            // A filter left null is sent as null, so that criterion is not applied to the request.
            val response = LiveRetrofit.shortClipApi.requestShortClipList(
                pageNum = nextPage,
                createdType = createdType?.value,
                statuses = statuses?.value,
                exposeType = exposeType?.value,
            )

            // A null body throws IllegalArgumentException, which the catch below turns into
            // LoadResult.Error.
            val shortClipResponse =
                requireNotNull(response.body()) { "response is null" }
            val currentPage = shortClipResponse.page

            // The returned page must be the one that was requested.
            if (params !is LoadParams.Refresh && currentPage != params.key) {
                // Returning an error here stops appending rather than repeating a page the list
                // already holds.
                return LoadResult.Error(Exception("same nextKey was passed"))
            }

            // This runs on every successful load, refreshes included, so collectors of the flow
            // always see the latest total.
            _shortClipListSize.value = shortClipResponse.totalCount


            LoadResult.Page(
                data = shortClipResponse.list,
                prevKey = null,
                nextKey = when {
                    // With totalPage 5, page 3 gives nextKey 4 and page 5 gives null. A null
                    // totalPage also ends the list.
                    currentPage == shortClipResponse.totalPage || shortClipResponse.totalPage == null -> {
                        // If currentPage is endPage, we are at the end of the list.
                        null
                    }

                    else -> {
                        currentPage + 1
                    }
                }
            )
        } catch (e: Exception) {
            // Paging shows this as a load error state for the list.
            LoadResult.Error(e)
        }
    }
}

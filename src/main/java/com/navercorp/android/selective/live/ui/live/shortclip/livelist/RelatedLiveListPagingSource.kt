/*
 * Loads pages of related live broadcasts, fills in viewer totals from a second request, and
 * reports where the connected broadcast sits in the whole list. totalLoadedListSize carries the
 * count of items loaded so far across loads and is reset on refresh, so the reported position
 * counts all earlier pages.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import kotlinx.coroutines.flow.MutableStateFlow

class RelatedLiveListPagingSource(
    private val connectedRelatedLiveId: Long,
    private val _currentSelectedLivePosition: MutableStateFlow<Int?>,
    private var findConnectedRelatedLiveAction: (RelatedLiveResult, Int) -> Unit,
) : PagingSource<Long, RelatedLiveResult>() {
    private var totalLoadedListSize = 0

    override fun getRefreshKey(state: PagingState<Long, RelatedLiveResult>): Long? {
        return state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.let { page ->
                page.nextKey?.plus(1) ?: page.prevKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, RelatedLiveResult> {
        return try {
            if (params is LoadParams.Refresh) {
                // 로딩 순서 초기화
                totalLoadedListSize = 0
            }

            // A refresh sends a null key to get the first page; later loads send the next value
            // from the previous page.
            val response = LiveRetrofit.shortClipApi.requestRelatedLiveList(
                if (params is LoadParams.Refresh) null else params.key
            )

            // 라이브 id 목록
            val broadcastIds = arrayListOf<Long>().apply { addAll(response.list.map { it.id ?: 0L }) }

            if (broadcastIds.isNotEmpty()) {
                val extraInformationResult = LiveRetrofit.shortClipApi.requestRelatedLiveExtras(broadcastIds)

                // 통계 정보 추가
                extraInformationResult.forEach { data ->
                    val relatedLiveResult = response.list.find { result -> result.id == data.broadcastId }
                    // Items without a matching extra keep the viewerTotalCount they arrived with.
                    relatedLiveResult?.viewerTotalCount = data.viewerTotalCount
                }
            }

            // 선택된 위치가 없으면 연결된 라이브를 찾아 전체 목록 기준 위치와 함께 전달
            // 라이브 상세 정보 추가 조회가 끝난후 처리한다.
            if (_currentSelectedLivePosition.value == null || _currentSelectedLivePosition.value == -1) {
                response.list.find { it.id == connectedRelatedLiveId }?.let {
                    // The position is 1-based over all loaded pages: with 20 items already loaded
                    // and the match at index 3 of this page, it is 24.
                    findConnectedRelatedLiveAction(it, totalLoadedListSize + response.list.indexOf(it) + 1)
                }
            }

            // This is counted after the callback so the position above uses only earlier pages.
            totalLoadedListSize += response.list.size

            LoadResult.Page(
                data = response.list,
                prevKey = null,
                nextKey = if (response.next.isNullOrZero()) null else response.next
            )

        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}

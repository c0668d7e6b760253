/*
 * A flow collector that, on each Unit it receives, refreshes the paging list and then starts a
 * scroll of the grid back to index 0 in the supplied scope.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ShortClipListScreenEmitter3(
    private val shortClipList: LazyPagingItems<ShortClipResult>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyGridState
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // 리스트의 처음의 위치로 가기 위해 스크롤 맨위로 올려주고, refresh시켜준다.
        shortClipList.refresh()
        // The scroll is launched, not awaited, so emit returns as soon as the job starts. The
        // scroll then runs only while the supplied scope stays active.
        coroutineScope.launch {
            listState.scrollToItem(0)
        }
    }
}

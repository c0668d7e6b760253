/*
 * A flow collector that ignores the Unit it receives and, on every emission, asks the given paging
 * items to refresh their data.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

import kotlinx.coroutines.flow.FlowCollector

internal class ShortClipListScreenEmitter2(
    private val shortClipList: LazyPagingItems<ShortClipResult>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        shortClipList.refresh()
    }
}

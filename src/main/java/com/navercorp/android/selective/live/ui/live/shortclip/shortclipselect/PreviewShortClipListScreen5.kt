/*
 * Draws ShortClipSelectScreen in the Compose preview without real clips, using an empty static
 * paging list, a grid state at the first item, a null selection, an enabled select button and
 * callbacks that ignore their input.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import kotlinx.coroutines.flow.flowOf

@Composable
@Preview
private fun Preview_ShortClipListScreen5() {
    val interactionSource = remember { MutableInteractionSource() }
    val listState: LazyGridState =
        rememberLazyGridState(initialFirstVisibleItemIndex = 0)
    // flowOf emits a single PagingData and completes; collectAsLazyPagingItems turns it into the
    // LazyPagingItems the grid reads, here with zero items.
    val shortClipList =
        flowOf(PagingData.from<ShortClipResult>(listOf())).collectAsLazyPagingItems()

    ShortClipSelectScreen(
        interactionSource = interactionSource,
        listState = listState,
        selectedItemPosition = null,
        shortClipList = shortClipList,
        selectButtonEnabled = true,
        onClickItem = {},
        onClickSelectButton = {},
        onSelectItem = { _, _ -> },
        onClickClose = {}
    )
}

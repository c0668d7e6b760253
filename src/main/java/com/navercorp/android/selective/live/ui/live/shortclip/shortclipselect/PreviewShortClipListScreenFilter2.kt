/*
 * Previews ShortClipSelectScreen with an empty static paging list and selectedItemPosition set to
 * 1, alongside a grid scrolled to the top, an enabled select button and callbacks that do nothing.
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
private fun Preview_ShortClipListScreen_Filter2() {
    val interactionSource = remember { MutableInteractionSource() }
    val listState: LazyGridState =
        rememberLazyGridState(initialFirstVisibleItemIndex = 0)
    val shortClipList =
        flowOf(PagingData.from<ShortClipResult>(listOf())).collectAsLazyPagingItems()

    // Position 1 is compared with each cell index in shortClipSelectListItemContent; with zero
    // items there is no cell at index 1, so the empty list leaves nothing to highlight.
    ShortClipSelectScreen(
        interactionSource = interactionSource,
        listState = listState,
        selectedItemPosition = 1,
        shortClipList = shortClipList,
        selectButtonEnabled = true,
        onClickItem = {},
        onClickSelectButton = {},
        onSelectItem = { _, _ -> },
        onClickClose = {}
    )
}

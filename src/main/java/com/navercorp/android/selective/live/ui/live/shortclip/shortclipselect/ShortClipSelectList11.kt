/*
 * Builds the item lambda for the short clip grid: each call reads the clip at its index from the
 * paged list and hands it to ShortClipSelectItem, together with whether that index equals the
 * selected position.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

/**
 * Content of one grid cell of the short clip list; shows nothing while the item at [Int] is not loaded.
 */
internal fun shortClipSelectListItemContent(
    interactionSource: MutableInteractionSource,
    selectedItemPosition: Int?,
    shortClipList: LazyPagingItems<ShortClipResult>,
    onClickItem: (ShortClipResult) -> Unit,
    onSelectItem: (Int, ShortClipResult) -> Unit
): @Composable LazyGridItemScope.(Int) -> Unit = itemContent@{ index ->
    val isSelectedItem = selectedItemPosition == index
    // Reading by index also tells paging which position was accessed, which may start loading more
    // pages; a null placeholder returns before anything is drawn.
    val item = shortClipList[index] ?: return@itemContent
    ShortClipSelectItem(
        interactionSource,
        index,
        isSelectedItem,
        item,
        onClickItem,
        onSelectItem
    )
}

/*
 * Builds the body slot of the selection screen as a Column: the paged clip grid fills the
 * remaining height, followed by the select button and the error text, with the grid and button
 * sharing the caller's interaction source.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

/**
 * Body of the short clip selection screen: the list (only when it has items and the first page loaded),
 * then the select button and the error text.
 */
internal fun shortClipSelectBodyContent(
    isListEmpty: Boolean,
    isFirstPageLoadFail: Boolean,
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedItemPosition: Int?,
    onClickItem: (ShortClipResult) -> Unit,
    onSelectItem: (Int, ShortClipResult) -> Unit,
    selectButtonEnabled: Boolean,
    onClickSelectButton: () -> Unit
): @Composable () -> Unit = {
    Column {
        // With isListEmpty false and isFirstPageLoadFail true, for example, no grid is drawn, and
        // the button and error text stay alone in the Column.
        if (!isListEmpty && !isFirstPageLoadFail) {
            // weight(1.0f) gives the grid all height left after the button and error text, which
            // keeps those two at the bottom.
            ShortClipSelectList(
                Modifier.weight(1.0f),
                interactionSource,
                listState,
                shortClipList,
                selectedItemPosition,
                onClickItem,
                onSelectItem
            )
        }
        ShortClipSelectButton(interactionSource, selectButtonEnabled, onClickSelectButton)
        // ErrorTextView is composed in every case and gets both flags unchanged.
        ErrorTextView(isListEmpty, isFirstPageLoadFail)
    }
}

/*
 * Reports the CREATED filter type, then opens the bottom sheet.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.material.ModalBottomSheetState

private suspend fun ShowCreatedFilter(
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    sheetState: ModalBottomSheetState,
) {
    // Called first, so the callback runs before the sheet starts opening.
    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.CREATED)
    sheetState.show()
}

/*
 * Reports the EXPOSE filter type, then opens the modal bottom sheet.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.material.ModalBottomSheetState

private suspend fun ShowExposeFilter(
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    sheetState: ModalBottomSheetState,
) {
    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.EXPOSE)
    // Suspends until the show animation ends, so callers need a coroutine.
    sheetState.show()
}

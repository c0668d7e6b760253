/*
 * Passes STATUSES to onClickFilter, then suspends while the bottom sheet opens.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.material.ModalBottomSheetState

private suspend fun ShowStatusesFilter(
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    sheetState: ModalBottomSheetState,
) {
    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.STATUSES)

    // Only reached after the callback returns, and a cancelled coroutine can interrupt it.
    sheetState.show()
}

/*
 * Sends non-null Boolean values from the flow to the view model's onSwipeDrawer handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// region [init collectors]
internal class InitCollectorsCollectLatestNonNull2(
    private val flow: Flow<Boolean?>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend fun run() {
        // Nulls are skipped, and a newer value cancels an unfinished handler call.
        flow.filterNotNull().collectLatest(action = InitCollectorsCollectLatestNonNull2Action(viewModel)::invoke)
    }
}

/*
 * Drives the view model's play toggle from a Unit signal flow, ignoring null emissions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// region [init collectors]
internal class InitCollectorsCollectLatestNonNull1(
    private val flow: Flow<Unit?>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend fun run() {
        // Nulls are dropped first, and a newer signal cancels any unfinished toggle.
        flow.filterNotNull().collectLatest(action = InitCollectorsCollectLatestNonNull1Action(viewModel)::invoke)
    }
}

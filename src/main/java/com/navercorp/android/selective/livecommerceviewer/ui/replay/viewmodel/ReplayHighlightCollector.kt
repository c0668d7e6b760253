/*
 * Feeds each non-null flow value to ReplayHighlightAction, so nulls never reach its Boolean cast.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ReplayHighlightCollector(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun collect() {
        // collectLatest cancels an unfinished action when a newer value arrives.
        flow.filterNotNull().collectLatest(
            ReplayHighlightAction(model)::invoke
        )
    }
}

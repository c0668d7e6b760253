/*
 * Feeds each non-null flow value to ReplayToggleAction; collectLatest cancels a still-running
 * toggle when a newer value arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ReplayToggleCollector(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun collect() {
        flow.filterNotNull().collectLatest(
            ReplayToggleAction(model)::invoke
        )
    }
}

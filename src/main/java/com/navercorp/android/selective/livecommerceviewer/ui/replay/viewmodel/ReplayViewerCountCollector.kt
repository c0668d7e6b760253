/*
 * Feeds each non-null count result to ReplayViewerCountAction; collectLatest cancels an unfinished
 * action when a newer result arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ReplayViewerCountCollector(
    private val flow: Flow<Any?>,
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun collect() {
        flow.filterNotNull().collectLatest(
            ReplayViewerCountAction(model)::invoke
        )
    }
}

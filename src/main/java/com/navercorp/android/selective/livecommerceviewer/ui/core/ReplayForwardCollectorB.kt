package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collector for replay events - forwards each non-null emission to ShoppingLiveViewerFullTypeView.
 * Used from ShoppingLiveViewerFullTypeView.initReplayCollectors().
 */
internal class ReplayForwardCollectorB(
    private val flow: Flow<Unit?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {
    suspend fun collect() {
        // Only non-null Unit emissions call the view. collectLatest cancels an unfinished earlier
        // handler when a new emission arrives.
        flow.filterNotNull().collectLatest {
             view.handleReplayEvent()
        }
    }
}

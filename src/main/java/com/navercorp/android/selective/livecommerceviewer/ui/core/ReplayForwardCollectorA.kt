package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collector for replay events - forwards each non-null emission to ShoppingLiveViewerFullTypeView.
 * Used from ShoppingLiveViewerFullTypeView.initReplayCollectors().
 */
internal class ReplayForwardCollectorA(
    private val flow: Flow<Unit?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {
    suspend fun collect() {
        // Nulls are dropped, so only Unit emissions reach the view. A newer emission cancels any
        // handler still running for an older one.
        flow.filterNotNull().collectLatest {
             view.handleReplayEvent()
        }
    }
}

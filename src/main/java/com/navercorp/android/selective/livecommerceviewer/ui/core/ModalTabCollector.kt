/*
 * Shows the modal pager for each non-null tab the flow emits, suspending until the flow completes
 * or the calling coroutine is cancelled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collector for the selected modal pager tab.
 * Used from ShoppingLiveViewerFullTypeView.initReplayCollectors().
 */
internal class ModalTabCollector(
    private val flow: Flow<ShoppingLiveViewerModalPagerTab?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {
    suspend fun collect() {
        // Null tabs are dropped; collectLatest cancels a still-running block when a newer tab
        // arrives.
        flow.filterNotNull().collectLatest {
            view.actionShowModalPager(it)
        }
    }
}

package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collector for pager fragment drawer state - controls the pager drawer.
 * Used from ShoppingLiveViewerFullTypeView.initReplayCollectors().
 */
internal class PagerFragmentCollector(
    private val flow: Flow<Boolean?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {
    suspend fun collect() {
        // Null is skipped, not treated as closed. A value that arrives while no pager fragment is
        // attached is not reapplied once it attaches.
        flow.filterNotNull().collectLatest { isOpened ->
            // Nothing happens while the pager fragment is not attached
            view.pagerFragment?.setDrawerEnabled(isOpened, gravity = Gravity.START)
        }
    }
}

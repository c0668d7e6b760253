/*
 * Feeds each non-null modal pager tab from the flow to Lambda38Collect1Collector, which opens the
 * view's modal pager on that tab.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class Lambda38Collect1(
        private val flow: Flow<ShoppingLiveViewerModalPagerTab?>,
        private val view: ShoppingLiveViewerFullTypeView,
) {
    // Collects the non-null values, the newest one cancelling the handling of the previous.
    suspend fun run(scope: CoroutineScope) {
        val collector = Lambda38Collect1Collector(view)
        // The call suspends until the flow completes or the calling coroutine is cancelled, and
        // nulls never reach the collector's cast.
        flow.filterNotNull().collectLatest { collector.emit(it) }
    }
}

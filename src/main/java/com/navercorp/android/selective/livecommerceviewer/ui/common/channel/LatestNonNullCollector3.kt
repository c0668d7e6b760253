/*
 * Turns non-null Unit signals from a flow into pager refreshes. Each signal builds a
 * PagerRefreshCollector for the pager fragment, which calls its refresh method.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class LatestNonNullCollector3(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
    private val flow: Flow<Unit?>,
) {
    // Skips null values; a new value cancels handling of the previous one.
    suspend fun collect(coroutineScope: CoroutineScope) {
        // A null emission never triggers a refresh, and the call suspends until the flow ends.
        flow.filterNotNull().collectLatest { PagerRefreshCollector(pagerFragment).emit(it) }
    }
}

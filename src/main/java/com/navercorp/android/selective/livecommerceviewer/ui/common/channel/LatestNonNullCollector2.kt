/*
 * Feeds tab API status values from a flow into the channel fragment. Nulls are dropped, and each
 * remaining value goes to a new TabStatusCollector, which calls the fragment's tab status update.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelTabApiStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class LatestNonNullCollector2(
    private val fragment: ShoppingLiveViewerChannelFragment,
    private val flow: Flow<ShoppingLiveViewerChannelTabApiStatus?>,
) {
    // Skips null values; a new value cancels handling of the previous one.
    suspend fun collect(coroutineScope: CoroutineScope) {
        // Suspends until the flow completes or the calling coroutine is cancelled.
        flow.filterNotNull().collectLatest { TabStatusCollector(fragment).emit(it) }
    }
}

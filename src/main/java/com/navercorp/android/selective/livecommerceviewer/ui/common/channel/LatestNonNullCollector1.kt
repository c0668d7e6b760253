package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class LatestNonNullCollector1(
    private val fragment: ShoppingLiveViewerChannelFragment,
    private val flow: Flow<Any?>,
) {
    // Skips null values; a new value cancels handling of the previous one.
    suspend fun collect(coroutineScope: CoroutineScope) {
        // Suspends until the flow completes; every value gets a new LatestNonNullValueCollector1
        // built around the same fragment.
        flow.filterNotNull().collectLatest { LatestNonNullValueCollector1(fragment).emit(it) }
    }
}

/*
 * Turns any upstream flow into a Flow<Boolean>: each collect call collects the source anew through
 * ShoppingLiveViewerReplayViewModelInitDrawerHelperMap3Collector, which inverts every upstream
 * value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerReplayViewModelInitDrawerHelperMap3(
    private val source: Flow<*>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ShoppingLiveViewerReplayViewModelInitDrawerHelperMap3Collector<Any?>(collector))
    }
}

/*
 * Turns any upstream flow into a Flow<Boolean>: each collect call collects the source anew through
 * ShoppingLiveViewerReplayViewModelInitDrawerHelperMap2Collector, which maps every upstream value
 * to one Boolean.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerReplayViewModelInitDrawerHelperMap2(
    private val source: Flow<*>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ShoppingLiveViewerReplayViewModelInitDrawerHelperMap2Collector<Any?>(collector))
    }
}

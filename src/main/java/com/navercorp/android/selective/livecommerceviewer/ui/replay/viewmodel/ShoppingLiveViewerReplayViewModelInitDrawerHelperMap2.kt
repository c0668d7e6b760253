package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Same as the left-layer mapping, but emits the right content-layer flag.
 */
class ShoppingLiveViewerReplayViewModelInitDrawerHelperMap2(
    private val `$this_unsafeFlow`: Flow<*>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        `$this_unsafeFlow`.collect(ShoppingLiveViewerReplayViewModelInitDrawerHelperMap2Collector<Any?>(collector))
    }
}

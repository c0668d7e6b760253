/*
 * Presents an untyped source flow as a Boolean flow by collecting the source through a
 * MappingCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerReplayRollingBannerViewModelSpecialMap(
    private val flow: Flow<Any>,
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new collection of the source with a new wrapper.
        flow.collect(MappingCollector(collector))
    }
}

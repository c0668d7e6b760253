package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

private class RollingBannerInfoCombiner(
    private val flows: Array<Flow<Any>>,
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) : Flow<ShoppingLiveViewerRollingBannerInfo?> {
    /**
     * Nothing is emitted until every source flow has emitted at least once.
     */
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerRollingBannerInfo?>) {
        // Any change in the source flows re-emits the view model's current banner info; the values are ignored.
        combine(*flows) {
            // Read at each emission, so it reflects the view model's state at that moment.
            viewModel.buildRollingBannerInfo()
        }.collect(collector)
    }
}

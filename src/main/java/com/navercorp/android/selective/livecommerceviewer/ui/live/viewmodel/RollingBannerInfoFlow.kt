/*
 * Uses the given flows only as triggers: whenever any of them emits, it re-emits the view model's
 * current rollingBannerInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

internal class RollingBannerInfoFlow(
    private val flows: Array<Flow<Any?>>,
    private val viewModel: ShoppingLiveViewerLiveRollingBannerViewModel,
) : Flow<ShoppingLiveViewerRollingBannerInfo> {
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerRollingBannerInfo>) {
        combineTransform(*flows) {
            // The value is read when each emission happens, so it reflects the view model's state
            // at that moment; nothing starts until every flow has emitted once.
            emit(viewModel.rollingBannerInfo)
        }.collect(collector)
    }
}

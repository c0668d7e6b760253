/*
 * A flow of rolling banner info that rebuilds the banner from the view model whenever any source
 * flow emits, without using the emitted values.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

private class RollingBannerInfoCombineFlow(
    private val sources: Array<Flow<Any?>>,
    private val viewModel: ShoppingLiveViewerShortClipRollingBannerViewModel,
) : Flow<ShoppingLiveViewerRollingBannerInfo?> {
    /**
     * combine only emits once every source has emitted at least once, so a source that never emits
     * holds back all banner info.
     */
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerRollingBannerInfo?>) {
        // Any change of the sources re-emits the view model's current banner info
        combine(sources.asIterable()) {
            viewModel.makeBannerInfo()
        }.collect(collector)
    }
}

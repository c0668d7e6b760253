/*
 * Adapts a flow of related-broadcast results into a flow of SameProductStandby or null. It
 * collects upstream through a SameProductStandbyCollector wrapped around the downstream collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class SameProductStandbyFlow(
    private val upstream: Flow<ShoppingLiveViewerShortClipRelatedBroadcastResult?>
) : Flow<ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby?> {
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby?>) {
        // This suspends until upstream completes. A fresh collector per call keeps separate
        // collections independent.
        upstream.collect(SameProductStandbyCollector(collector))
    }
}

/*
 * Adapts a flow of related-broadcast results into a flow of SameProductOnAir or null. It collects
 * upstream through a SameProductOnAirCollector wrapped around the downstream collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class SameProductOnAirFlow(
    private val upstream: Flow<ShoppingLiveViewerShortClipRelatedBroadcastResult?>
) : Flow<ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?> {
    override suspend fun collect(collector: FlowCollector<ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?>) {
        // Each collect call builds a new collector, so separate collections share no state, and
        // values pass through in upstream order.
        upstream.collect(SameProductOnAirCollector(collector))
    }
}

/*
 * Maps a flow of nullable short clip statuses to Booleans by wrapping the downstream collector in
 * the Map11 collector. Every upstream status, null included, yields one emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap11(
    private val source: Flow<ShoppingLiveViewerShortClipStatus?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The wrapper keeps no state of its own, so each collect call starts fresh.
        source.collect(
            ShoppingLiveViewerShortClipViewModelMap11Collector(
            collector
            
            
            
        ))
    }
}

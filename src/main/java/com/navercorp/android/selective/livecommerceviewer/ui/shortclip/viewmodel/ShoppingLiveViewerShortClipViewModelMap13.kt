/*
 * Maps a flow of nullable short clip statuses to a Unit? flow through the Map13 collector. This is
 * the same input type Map11 uses, with the drawer check inverted.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap13(
    private val source: Flow<ShoppingLiveViewerShortClipStatus?>
) : Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        // Each status, null included, produces exactly one downstream emission.
        source.collect(
            ShoppingLiveViewerShortClipViewModelMap13Collector(
            collector
            
            
            
        ))
    }
}

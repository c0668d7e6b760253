/*
 * Adapts a Boolean flow into a Unit? flow: each upstream value goes through
 * ShoppingLiveViewerShortClipViewModelMap1Collector, which turns true into null and false into
 * Unit.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap1(
    private val source: Flow<Boolean>
) : Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        source.collect(
            ShoppingLiveViewerShortClipViewModelMap1Collector(
            collector
            
            
            
        ))
    }
}

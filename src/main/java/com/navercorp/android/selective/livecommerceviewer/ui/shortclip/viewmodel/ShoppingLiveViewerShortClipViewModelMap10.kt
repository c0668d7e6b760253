/*
 * Turns a flow of init configuration results into a Boolean flow, with each upstream result passed
 * through the Map10 collector. Nothing upstream runs until collect is called.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap10(
    private val source: Flow<ShoppingLiveInitConfigurationResult>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Suspends until source completes, and emits exactly one Boolean for each result.
        source.collect(
            ShoppingLiveViewerShortClipViewModelMap10Collector(
            collector
            
            
            
        ))
    }
}

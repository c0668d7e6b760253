/*
 * Wraps a flow of init configuration results so that each arrival produces one Boolean from the
 * Map12 collector. It doesn't read the result values itself.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap12(
    private val source: Flow<ShoppingLiveInitConfigurationResult>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emissions happen in the collecting coroutine, one per upstream result, in upstream
        // order.
        source.collect(
            ShoppingLiveViewerShortClipViewModelMap12Collector(
            collector
            
            
            
        ))
    }
}

/*
 * Signals each arrival of an init configuration result by emitting true. Its content is never
 * inspected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap10Collector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveInitConfigurationResult> {
    override suspend fun emit(value: ShoppingLiveInitConfigurationResult) {
        // A constant, so downstream can't tell results apart, only count them.
        collector.emit(
            
            true
        )
    }
}

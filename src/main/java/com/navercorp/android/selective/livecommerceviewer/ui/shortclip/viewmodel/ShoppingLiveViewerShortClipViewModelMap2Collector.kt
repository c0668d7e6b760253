/*
 * Reduces each nullable short clip result to a Boolean based on its onairChannel property and
 * passes it downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap2Collector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveViewerShortClipResult?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipResult?) {
        // A null result short-circuits to null, which isTrue receives in place of onairChannel.
        // Its return is emitted either way.
        collector.emit(
            isTrue(value?.onairChannel)
        )
    }
}

/*
 * Converts each nullable short clip status into a Boolean taken from its drawer setting and
 * forwards it downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap11Collector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveViewerShortClipStatus?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipStatus?) {
        // A null status makes the safe call yield null, so isTrue gets null here. Whatever it
        // returns is still emitted.
        collector.emit(
            isTrue(value?.isDrawerEnabled())
        )
    }
}

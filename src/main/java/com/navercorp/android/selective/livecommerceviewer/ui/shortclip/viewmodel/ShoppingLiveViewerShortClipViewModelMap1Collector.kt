/*
 * Inverts a Boolean into a Unit? signal before passing it downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap1Collector(
    private val collector: FlowCollector<Unit?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // For example, true becomes null and false becomes Unit. Both are emitted, so no input is
        // dropped.
        collector.emit(
            
            if (value) {
                null
            } else {
                Unit
            }
        )
    }
}

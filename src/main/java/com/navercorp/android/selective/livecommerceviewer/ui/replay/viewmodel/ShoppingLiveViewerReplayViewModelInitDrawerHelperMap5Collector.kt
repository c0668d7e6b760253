/*
 * Emits the negation of each upstream Boolean, one output per input, so the sequence true, false
 * arrives downstream as false, true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerReplayViewModelInitDrawerHelperMap5Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null or non-Boolean value makes this cast throw and fails the collect call.
        val it = value as Boolean
        collector.emit(it.not())
    }
}

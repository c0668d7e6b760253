/*
 * Emits true for each upstream value that is a replay extra result and false for null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import kotlinx.coroutines.flow.FlowCollector

class NonePlayerVisibleMap2Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    /**
     * A non-null value of another type fails the cast with ClassCastException, so nothing is
     * emitted for it.
     */
    override suspend fun emit(value: T) {
        return collector.emit(
            (value as ShoppingLiveReplayExtraResult?) != null
        )
    }
}

/*
 * Emits true for each upstream value that is a live info result and false for null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.FlowCollector

class NonePlayerVisibleMap1Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    /**
     * A non-null value of another type fails the cast with ClassCastException, so nothing is
     * emitted for it.
     */
    override suspend fun emit(value: T) {
        return collector.emit(
            (value as ShoppingLiveViewerLiveInfoResult?) != null
        )
    }
}

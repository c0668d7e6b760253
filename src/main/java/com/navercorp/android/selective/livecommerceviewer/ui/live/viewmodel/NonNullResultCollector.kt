/*
 * Emits true for a non-null upstream value and false for null; a non-null value of another type
 * throws ClassCastException instead of emitting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class NonNullResultCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as ShoppingLiveViewerLiveInfoResult?) != null)
    }
}

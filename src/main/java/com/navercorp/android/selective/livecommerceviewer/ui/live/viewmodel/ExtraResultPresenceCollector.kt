package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that forwards whether each received value is non-null.
 *
 * @param downstream The destination [FlowCollector] that receives the presence flags.
 */
class ExtraResultPresenceCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<ShoppingLiveExtraResult?> {
    /**
     * A null result maps to false and any other to true; every upstream value yields exactly one
     * emission, repeats included.
     */
    override suspend fun emit(value: ShoppingLiveExtraResult?) {
        downstream.emit(value != null)
    }
}

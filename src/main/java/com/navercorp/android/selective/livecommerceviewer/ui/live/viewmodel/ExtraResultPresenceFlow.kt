package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom intermediate operator that returns a Flow<Boolean> that represents whether a result stored
 * in a Flow<ShoppingLiveExtraResult?> is not null.
 *
 * @return A Flow<Boolean> that emits true if the source Flow's data is not null, and false if it is.
 */
class ExtraResultPresenceFlow(
    private val upstream: Flow<ShoppingLiveExtraResult?>,
) : Flow<Boolean> {
    /**
     * Each collect call collects upstream anew; upstream completion and exceptions reach the
     * collector unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ExtraResultPresenceCollector(collector))
    }
}

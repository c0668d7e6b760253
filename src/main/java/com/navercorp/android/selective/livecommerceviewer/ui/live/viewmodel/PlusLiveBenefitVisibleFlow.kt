/*
 * Maps each live-info result from the source flow to a Boolean that is true only when the result
 * is non-null and isPlusLiveBenefitVisible is true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlusLiveBenefitVisibleFlow(
    private val source: Flow<ShoppingLiveViewerLiveInfoResult?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The == true check makes a null result emit false.
        source.collect { result ->
            collector.emit(result?.isPlusLiveBenefitVisible == true)
        }
    }
}

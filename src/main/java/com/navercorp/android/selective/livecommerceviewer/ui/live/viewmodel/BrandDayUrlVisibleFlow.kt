/*
 * Maps each live-info result from the source flow to a Boolean from isNotNullOrBlank on its
 * brandDayUrl; a null result hands null to that check.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BrandDayUrlVisibleFlow(
    private val source: Flow<ShoppingLiveViewerLiveInfoResult?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits exactly one Boolean per upstream item, in the same order.
        source.collect { result ->
            collector.emit(result?.brandDayUrl.isNotNullOrBlank())
        }
    }
}

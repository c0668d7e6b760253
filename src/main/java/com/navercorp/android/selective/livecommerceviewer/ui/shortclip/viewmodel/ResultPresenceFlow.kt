package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ResultPresenceFlow(
    private val source: Flow<ShoppingLiveViewerShortClipResult?>
) : Flow<Boolean> {
    /**
     * Emits, for each result of the source, whether that result is present.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection re-collects source and emits one Boolean per source item, so repeated
        // values are not filtered.
        source.collect(ResultPresenceCollector(collector))
    }

}

package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import kotlinx.coroutines.flow.FlowCollector

internal class ResultPresenceCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveViewerShortClipResult?> {

    /**
     * Forwards true when a result is present and false when it is null.
     */
    override suspend fun emit(value: ShoppingLiveViewerShortClipResult?) {
        // Null maps to false and any result to true; consecutive equal Booleans are all forwarded.
        collector.emit(value != null)
    }

}

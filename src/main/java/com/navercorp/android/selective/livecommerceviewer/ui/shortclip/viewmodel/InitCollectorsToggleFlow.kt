/*
 * Adapts a status flow into a Boolean flow: each collect call starts a fresh collection of the
 * source and wraps the downstream collector in InitCollectorsToggleCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class InitCollectorsToggleFlow(private val source: Flow<ShoppingLiveViewerShortClipStatus?>) :
    Flow<Boolean?> {
    public override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect(InitCollectorsToggleCollector(collector))
    }
}

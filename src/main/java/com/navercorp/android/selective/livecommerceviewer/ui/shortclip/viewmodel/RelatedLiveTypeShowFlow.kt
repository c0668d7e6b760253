/*
 * Exposes a flow of nullable short clip results as a Flow<Boolean>. Each collect call collects
 * upstream again through a fresh RelatedLiveTypeShowCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class RelatedLiveTypeShowFlow(
    private val upstream: Flow<ShoppingLiveViewerShortClipResult?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RelatedLiveTypeShowCollector(collector))
    }
}

/*
 * Maps a stream of nullable short-clip results to their broadcastLinkUrl values; each collect
 * subscribes to upstream through RelatedLiveUrlCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

class RelatedLiveUrlFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<
        com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult?
        >
) : kotlinx.coroutines.flow.Flow<String?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String?>) {
        upstream.collect(RelatedLiveUrlCollector(collector))
    }
}

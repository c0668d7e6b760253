/*
 * Pulls broadcastLinkUrl out of each nullable short-clip result and forwards it downstream.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

class RelatedLiveUrlCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<String?>
) : kotlinx.coroutines.flow.FlowCollector<
    com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult?
    > {
    override suspend fun emit(
        value: com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult?
    ) {
        // A null result and a result whose broadcastLinkUrl is null both emit null, so downstream
        // cannot tell them apart.
        collector.emit(value?.broadcastLinkUrl)
    }
}

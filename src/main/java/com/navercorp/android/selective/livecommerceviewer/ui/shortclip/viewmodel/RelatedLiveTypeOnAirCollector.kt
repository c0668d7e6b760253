/*
 * Turns each nullable SameProductOnAir into a presence flag and forwards it to the wrapped
 * collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class RelatedLiveTypeOnAirCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<
    com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?
    > {
    override suspend fun emit(
        value: com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?
    ) {
        // Null gives false and any instance gives true; nothing is deduplicated, so repeated
        // values emit repeated Booleans.
        collector.emit(value != null)
    }
}

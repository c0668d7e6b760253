/*
 * Adapts a stream of nullable SameProductOnAir into a stream of presence Booleans; each collect
 * starts a fresh upstream collection through RelatedLiveTypeOnAirCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class RelatedLiveTypeOnAirFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<
        com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?
        >
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(
            RelatedLiveTypeOnAirCollector(
                collector
            )
        )
    }
}

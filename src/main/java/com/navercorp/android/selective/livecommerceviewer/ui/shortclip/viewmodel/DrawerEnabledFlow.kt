/*
 * Maps a stream of short-clip statuses to a Boolean stream, emitting once per upstream status in
 * the same order; each collect call starts its own upstream collection.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DrawerEnabledFlow(
    private val upstream: Flow<ShoppingLiveViewerShortClipStatus?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            // A null status short-circuits the safe call, so isTrue receives null instead of a
            // drawer result.
            collector.emit(it?.isDrawerEnabled().isTrue())
        }
    }
}

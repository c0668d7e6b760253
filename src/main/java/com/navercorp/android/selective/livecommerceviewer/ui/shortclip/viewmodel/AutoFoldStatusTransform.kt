/*
 * Collecting the wrapped pair flow sends each pair through AutoFoldStatusCollector, which passes
 * Unit to the given collector on each auto fold transition.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class AutoFoldStatusTransform(
    private val source: Flow<Pair<ShoppingLiveViewerShortClipStatus?, ShoppingLiveViewerShortClipStatus?>>,
) {
    /**
     * Suspends until the source completes or is cancelled.
     */
    suspend fun transform(collector: FlowCollector<Unit>) {
        source.collect(AutoFoldStatusCollector(collector))
    }
}

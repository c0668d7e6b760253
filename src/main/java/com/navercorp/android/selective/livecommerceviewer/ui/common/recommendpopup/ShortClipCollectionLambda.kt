/*
 * Collects non-null short clip items from the flow and passes each one to a ShortClipCollector
 * built with the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ShortClipCollectionLambda(
    private val flow: Flow<ShoppingLiveViewerRecommendPopupShortClipItem?>,
    private val model: ShoppingLiveViewerRecommendPopupViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // collectLatest cancels unfinished work for an item when a newer item arrives.
        flow.filterNotNull().collectLatest(ShortClipCollector(model))
    }
}

/*
 * Watches a nullable Boolean flow and asks the view model for a promotion whenever it emits true.
 * invoke suspends for as long as the flow keeps emitting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class PromotionCollector(
    private val flow: Flow<Boolean?>,
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Null values are dropped before collecting. collectLatest cancels a still-running block
        // when a newer value arrives, so only the latest value's request is kept.
        flow.filterNotNull()
            .collectLatest { isDeviceClearedOnPopup ->
                when (isDeviceClearedOnPopup) {
                    // The viewerId is read at emission time, so a value that changed since setup
                    // is used.
                    true -> viewModel.requestPromotion(viewModel.viewerRequestInfo.viewerId)
                    else -> Unit
                }
            }
    }
}

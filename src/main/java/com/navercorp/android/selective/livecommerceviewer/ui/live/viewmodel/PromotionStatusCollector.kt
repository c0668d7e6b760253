/*
 * Turns a stream of live statuses into promotion requests for the current viewer. Each status is
 * checked against the store's current promotion state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerLivePromotionViewModel.collectPromotionStatus(
    source: Flow<ShoppingLiveStatus?>
) {
    // Null statuses are dropped. collectLatest cancels the block for an older status when a newer
    // one arrives.
    source
        .filterNotNull()
        .collectLatest { item ->
            when {
                // The promotion state is read again for every status. The request is made with the
                // viewer's id.
                item.isRequestPromotion(fullDataStore.promotionState()) ->
                    requestPromotion(viewerRequestInfo.viewerId)
            }
        }
}

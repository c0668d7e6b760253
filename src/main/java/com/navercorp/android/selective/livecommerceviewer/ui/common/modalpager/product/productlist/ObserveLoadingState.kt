/*
 * Forwards each loading value from the flow through collectLoadingState.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ShoppingLiveViewerProductListFragment.observeLoadingState(
  flow: Flow<Boolean>,
) {
    // Suspends until the flow ends; cancel the calling coroutine to stop collecting.
    flow.collectLatest { loading ->
        collectLoadingState(this, loading)
    }
}

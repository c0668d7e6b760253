/*
 * Suspends while collecting product-item click events and hands each item, which may be null, to
 * the view model's click handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects [productItemClickFlow] with `collectLatest` and forwards every item to
 * [ShoppingLiveViewerShortClipRewardsViewModel.onProductItemClick].
 */
internal suspend fun collectProductItemClicks(
    productItemClickFlow: Flow<IShoppingLiveViewerProductItemDisplay?>,
    viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) {
    // With collectLatest, a newer item cancels any onProductItemClick call that is still
    // suspended. This function returns only when the flow completes.
    productItemClickFlow.collectLatest { productItem ->
        viewModel.onProductItemClick(productItem)
    }
}

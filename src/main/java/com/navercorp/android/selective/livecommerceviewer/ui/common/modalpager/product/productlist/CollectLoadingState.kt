/*
 * Passes one loading flag from a flow to the fragment's updateLoadingVisibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

internal suspend fun collectLoadingState(
  fragment: ShoppingLiveViewerProductListFragment,
  loading: Boolean,
) {
    fragment.updateLoadingVisibility(loading)
}

package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

internal suspend fun collectProductItems(
  fragment: ShoppingLiveViewerProductListFragment,
  items: List<ShoppingLiveViewerProductModel>,
) {
    // Forwards every emitted list unchanged, including an empty one, to the fragment.
    fragment.updateProductItemList(items)
}

/*
 * Scrolls relatedList to position 0; does nothing when binding or relatedList is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

internal suspend fun ShoppingLiveViewerProductListFragment.scrollProductListToTop() {
    binding?.relatedList?.scrollToPosition(0)
}

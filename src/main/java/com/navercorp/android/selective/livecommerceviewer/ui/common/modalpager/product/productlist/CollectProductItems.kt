/*
 * Hands one emitted product list to the fragment's updateProductItemList as is, with no filtering
 * or copying done here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo

internal suspend fun collectProductItems(
  fragment: ShoppingLiveViewerProductListFragment,
  items: List<IShoppingLiveViewerProductListItemInfo>,
) {
    fragment.updateProductItemList(items)
}

/*
 * Hands each product list from the flow to collectProductItems.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ShoppingLiveViewerProductListFragment.observeProductItems(
  flow: Flow<List<IShoppingLiveViewerProductListItemInfo>>,
) {
    // If a handler is still suspended when a newer list arrives, it is cancelled.
    flow.collectLatest { items ->
        collectProductItems(this, items)
    }
}

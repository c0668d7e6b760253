/*
 * Scrolls the fragment's product list to the top each time the flow emits; the Unit values carry
 * no data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ShoppingLiveViewerProductListFragment.observeScrollToTop(
  flow: Flow<Unit>,
) {
    flow.collectLatest {
        scrollProductListToTop()
    }
}

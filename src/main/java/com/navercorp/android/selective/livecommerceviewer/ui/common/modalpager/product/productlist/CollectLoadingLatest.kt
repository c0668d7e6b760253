/*
 * Passes each loading flag from a flow to the product list fragment, which toggles its loading
 * visibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CoroutineScope.collectLoadingLatest(
    flow: Flow<Boolean>,
    fragment: ShoppingLiveViewerProductListFragment,
) {
    // collectLatest cancels unfinished handling of an older value, so the newest flag wins.
    flow.collectLatest { fragment.updateLoadingVisibility(it) }
}

/*
 * Scrolls the fragment's related list back to its first item whenever the signal flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CoroutineScope.collectScrollLatest(
    flow: Flow<Unit>,
    fragment: ShoppingLiveViewerProductListFragment,
) {
    flow.collectLatest {
        // If binding or relatedList is null, that emission is skipped rather than throwing.
        fragment.binding?.relatedList?.scrollToPosition(0)
    }
}

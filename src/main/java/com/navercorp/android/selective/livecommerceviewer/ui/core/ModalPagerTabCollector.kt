/*
 * Forwards each non-null tab emitted by the flow to the view's actionShowModalPager, for as long
 * as the calling coroutine keeps collecting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private suspend fun collectModalPagerTabs(
    flow: Flow<ShoppingLiveViewerModalPagerTab?>,
    view: ShoppingLiveViewerFullTypeView,
) {
    // Null emissions are skipped, and collectLatest cancels a still-running handler when a newer
    // tab arrives.
    flow.filterNotNull().collectLatest { tabName ->
        view.actionShowModalPager(tabName)
    }
}

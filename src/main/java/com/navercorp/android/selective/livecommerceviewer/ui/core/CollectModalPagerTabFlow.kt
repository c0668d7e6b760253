/*
 * Opens the modal pager for each tab the flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectModalPagerTabFlow(flow: Flow<ShoppingLiveViewerModalPagerTab?>, view: ShoppingLiveViewerFullTypeView) {
    // Nulls are dropped first, so the value step always gets a non-null tab.
    flow.filterNotNull().collectLatest { tab ->
        collectModalPagerTabValue(view, tab)
    }
}

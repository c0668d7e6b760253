/*
 * Feeds each list emitted by the flow into the view model's applyProductList; the type bound lets
 * list elements be null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun <T : ShoppingLiveViewerProduct?> ShoppingLiveViewerLiveViewModel.collectProductList(flow: Flow<List<T>>) = flow.collectLatest { list ->
    applyProductList(list)
}

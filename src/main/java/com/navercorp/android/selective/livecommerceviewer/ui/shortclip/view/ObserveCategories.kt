/*
 * Pushes each non-null category list from the flow into the controller's categoriesAdapter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<List<ShoppingLiveViewerItem<*>>?>.observeCategories(controller: ShoppingLiveViewerShortClipViewController) {
    // Null values are skipped, so the adapter keeps its last list, and collectLatest suspends
    // until the flow ends.
    filterNotNull().collectLatest { categories ->
        controller.categoriesAdapter.submitList(categories)
    }
}

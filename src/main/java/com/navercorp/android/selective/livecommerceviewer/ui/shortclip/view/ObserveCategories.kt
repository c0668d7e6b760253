package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun <T> Flow<List<T>?>.observeCategories(controller: ShoppingLiveViewerShortClipViewController) {
    // Null lists are skipped rather than submitted, so existing categories stay displayed.
    filterNotNull().collectLatest { categories ->
        controller.categoriesAdapter.submitList(categories)
    }
}

/*
 * Pushes each emitted category list into the controller's categories adapter and then recentres
 * the selected category.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.FlowCollector

internal class ContentsCollectLatestNonNull14Collector(private val controller: ShoppingLiveViewerContentsViewController) : FlowCollector<List<ShoppingLiveViewerContentsCategoryItem>> {
    override suspend fun emit(value: List<ShoppingLiveViewerContentsCategoryItem>) {
        controller.categoriesAdapter.submitList(value)
        // Runs after submitList so that centring acts on the newly submitted categories.
        controller.scrollSelectedCategoryToCenter()
    }
}

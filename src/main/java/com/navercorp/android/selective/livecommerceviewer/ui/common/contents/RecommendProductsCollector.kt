/*
 * Pushes each non-null list of item lists from the flow into the controller's recommend-product
 * adapters through submitLists.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class RecommendProductsCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController
) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled, so a caller that
     * must go on has to launch it separately.
     */
    suspend fun collect() {
        // If a newer emission arrives mid-submit, collectLatest cancels the older submitLists
        // call, leaving the adapters with the newest lists.
        flow.filterNotNull().collectLatest { recommendProducts ->
            controller.recommendProductAdapters.submitLists(recommendProducts)
        }
    }
}

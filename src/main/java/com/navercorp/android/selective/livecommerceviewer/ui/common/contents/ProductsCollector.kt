/*
 * Hands each non-null list of item lists from the flow to a ProductsItemCollector built from the
 * controller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ProductsCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController
) {

    suspend fun collect() {
        // collectLatest cancels a still-running handler when a newer list arrives, so only the
        // latest emission is fully handled.
        flow.filterNotNull().collectLatest(ProductsItemCollector(controller))
    }
}

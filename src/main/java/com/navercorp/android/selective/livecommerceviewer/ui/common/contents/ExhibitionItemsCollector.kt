/*
 * Passes each non-null list of exhibition item groups from the flow to the controller, which
 * submits it for display.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ExhibitionItemsCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController,
) {
    /**
     * Runs until the flow completes or the coroutine is cancelled; collectLatest cancels a
     * still-suspended submission once a newer list arrives.
     */
    suspend fun CoroutineScope.collect() = flow.filterNotNull()
        .collectLatest { controller.submitExhibitionItems(it) }
}

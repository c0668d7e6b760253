/*
 * Forwards every non-null emission of grouped exhibition items from the flow to the controller's
 * submit call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ExhibitionValueCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController,
) {
    /**
     * Needs a CoroutineScope receiver; if a newer value arrives, collectLatest cancels a
     * submission that is still suspended.
     */
    suspend fun CoroutineScope.collect() = flow.filterNotNull()
        .collectLatest { controller.submitExhibitionItems(it) }
}

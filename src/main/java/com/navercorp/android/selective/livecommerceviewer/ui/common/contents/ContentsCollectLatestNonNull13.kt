/*
 * Streams lists of component type results into the controller through
 * ContentsCollectLatestNonNull13Collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentTypeResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ContentsCollectLatestNonNull13(private val flow: Flow<List<ShoppingLiveViewerComponentTypeResult>>, private val controller: ShoppingLiveViewerContentsViewController) {
    /**
     * A newer list cancels an unfinished applyComponentTypes call; empty lists still pass through,
     * since only nulls are dropped before collecting.
     */
    suspend fun run() {
        flow.filterNotNull().collectLatest(ContentsCollectLatestNonNull13Collector(controller)::emit)
    }
}

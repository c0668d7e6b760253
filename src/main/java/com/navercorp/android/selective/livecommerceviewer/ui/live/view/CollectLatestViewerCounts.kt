/*
 * Pushes each non-null viewer count from the flow to the controller's viewer count view through
 * ViewerCountItemCollector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class CollectLatestViewerCounts(
    private val viewerCountItemsFlow: Flow<Int?>,
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // With collectLatest, a new count cancels the previous update if that update is still
        // suspended. invoke returns only when the flow completes or the caller is cancelled.
        this@CollectLatestViewerCounts.viewerCountItemsFlow.filterNotNull().collectLatest(
            com.navercorp.android.selective.livecommerceviewer.ui.live.view.ViewerCountItemCollector(
                this@CollectLatestViewerCounts.controller,
            )::emit,
        )
    }
}

/*
 * Mirrors each non-null list of item lists from the flow into the controller's
 * recommend-short-clip adapters via submitLists.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class RecommendShortClipsCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController
) {

    /**
     * Suspends for the flow's whole lifetime, returning only on completion or cancellation, so a
     * caller that must go on runs it in a separate coroutine.
     */
    suspend fun collect() {
        // collectLatest drops an unfinished submitLists call when a newer list arrives, so the
        // adapters end up holding the most recent emission.
        flow.filterNotNull().collectLatest { recommendShortClip ->
            controller.recommendShortClipAdapters.submitLists(recommendShortClip)
        }
    }
}

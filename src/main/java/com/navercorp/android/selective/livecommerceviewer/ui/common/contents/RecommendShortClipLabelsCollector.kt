/*
 * Keeps the controller's recommend-short-clip-label adapters in step with the flow by submitting
 * every non-null list of item lists it emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class RecommendShortClipLabelsCollector(
    private val flow: Flow<List<List<ShoppingLiveViewerItem<*>>>>,
    private val controller: ShoppingLiveViewerContentsViewController
) {

    /**
     * Returns only when the flow completes or the caller is cancelled, so a caller that must go on
     * launches it in a separate coroutine.
     */
    suspend fun collect() {
        // A newer emission cancels any submission still running, so only the latest label lists
        // are guaranteed to reach the adapters.
        flow.filterNotNull().collectLatest { recommendShortClipLabels ->
            controller.recommendShortClipLabelAdapters.submitLists(recommendShortClipLabels)
        }
    }
}

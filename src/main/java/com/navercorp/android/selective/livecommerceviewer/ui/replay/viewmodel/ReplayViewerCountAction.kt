/*
 * Takes the viewer count from a count result and passes it to applyViewCount as a Long.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult

internal class ReplayViewerCountAction(
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun invoke(value: Any?) {
        val countResult = value as ShoppingLiveViewerReplayCountResult
        // A null viewerCount ends the call without updating the model.
        val count = countResult.viewerCount?.toLong() ?: return
        model.applyViewCount(count)
    }
}

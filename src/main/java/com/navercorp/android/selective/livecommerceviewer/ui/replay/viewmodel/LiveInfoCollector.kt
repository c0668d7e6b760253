/*
 * Forwards each non-null live info result from a flow into the replay product view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLiveInfo(
    liveInfoSource: Flow<ShoppingLiveViewerLiveInfoResult?>,
    model: ShoppingLiveViewerReplayProductViewModel,
) {
    // Null emissions are skipped, and the call suspends until the flow completes or the calling
    // coroutine is cancelled.
    liveInfoSource
        .filterNotNull()
        .collectLatest { liveInfo ->
            model.setCurrentLiveInfoResult(liveInfo)
        }
}

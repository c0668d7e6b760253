/*
 * Passes each non-null web data result from a flow to the view model's repository through a new
 * WebDataValueStep.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private class WebDataCollectBlock(
    private val flow: Flow<ShoppingLiveViewerWebDataResult?>,
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) {
    suspend fun collect() {
        // collectLatest cancels a submission still suspended when a newer result arrives.
        flow.filterNotNull().collectLatest { webData ->
            WebDataValueStep(viewModel).step(webData)
        }
    }
}

/*
 * Turns each non-null Unit signal from a flow into a call that switches the view model's loading
 * state on.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private class LoadingStateBlock(
    private val flow: Flow<Unit?>,
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) {
    suspend fun collect() {
        // collectLatest cancels a step still running when a newer signal arrives.
        flow.filterNotNull().collectLatest { value ->
            LoadingStateStep(viewModel).step(value)
        }
    }
}

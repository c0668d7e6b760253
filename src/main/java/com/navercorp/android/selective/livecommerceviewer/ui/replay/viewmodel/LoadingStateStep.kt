/*
 * Sets the view model's loading state to true; the Unit value it receives is ignored.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class LoadingStateStep(
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) {
    suspend fun step(value: Unit) {
        viewModel.setLoadingState(true)
    }
}

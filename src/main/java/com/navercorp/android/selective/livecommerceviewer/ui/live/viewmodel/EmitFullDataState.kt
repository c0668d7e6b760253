package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * Pushes the full-mode flag into the view model's full data store as a playback state.
 */
private suspend fun emitFullDataState(viewModel: ShoppingLiveViewerLiveChatViewModel, isFullMode: Boolean) {
    viewModel.fullDataStore.emitPlaybackState(isFullMode)
}

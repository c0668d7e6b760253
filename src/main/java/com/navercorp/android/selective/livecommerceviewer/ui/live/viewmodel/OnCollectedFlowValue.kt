package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * Refreshes the chat each time a collected Boolean arrives, whatever its value.
 */
private suspend fun onCollectedFlowValue(viewModel: ShoppingLiveViewerLiveChatViewModel, value: Boolean) {
    viewModel.refreshChat()
}

package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

private suspend inline fun Flow<Boolean?>.collectLatestNonNull(
    coroutineScope: CoroutineScope,
    viewModel: ShoppingLiveViewerLiveChatViewModel
) {
    // Jobs launched on coroutineScope are not children of this block, so a newer value never
    // cancels an earlier applyChatVisible.
    filterNotNull().collectLatest {
        // Each value is handled in its own coroutine on the captured scope
        coroutineScope.launch {
            applyChatVisible(viewModel, it)
        }
    }
}

/*
 * Each non-null Unit the flow emits triggers refreshChat; null emissions are filtered out before
 * collection and never refresh.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private suspend inline fun Flow<Unit?>.collectLatestNonNull(viewModel: ShoppingLiveViewerLiveChatViewModel) {
    filterNotNull().collectLatest {
        viewModel.refreshChat()
    }
}

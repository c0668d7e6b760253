/*
 * Refreshes the chat for every non-null Unit from the flow, while nulls are dropped so they cause
 * no refresh.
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

/*
 * Calls refreshChat once for each non-null value the flow emits; nulls are skipped and the value
 * itself is unused.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private suspend inline fun <reified T : Any> Flow<T?>.collectLatestNonNull(viewModel: ShoppingLiveViewerLiveChatViewModel) {
    filterNotNull().collectLatest {
        viewModel.refreshChat()
    }
}

/*
 * Feeds each boolean from the flow into a SetStoreVisibleAction through collectLatest; unlike its
 * sibling collectors, the entry point here is run, not collect.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SetStoreVisibleCollector(
    private val flow: Flow<Boolean>,
    private val viewModel: ShoppingLiveViewerChannelViewModel
) {
    suspend fun run() {
        flow.collectLatest(SetStoreVisibleAction(viewModel))
    }
}

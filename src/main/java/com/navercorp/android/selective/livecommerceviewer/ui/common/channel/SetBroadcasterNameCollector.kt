/*
 * Feeds each string from the flow into a SetBroadcasterNameAction; collect suspends until the flow
 * completes or its coroutine is cancelled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SetBroadcasterNameCollector(
    private val flow: Flow<String>,
    private val viewModel: ShoppingLiveViewerChannelViewModel,
) {
    suspend fun collect() {
        flow.collectLatest(SetBroadcasterNameAction(viewModel))
    }
}

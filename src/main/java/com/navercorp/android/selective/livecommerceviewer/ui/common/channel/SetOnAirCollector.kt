/*
 * Routes each boolean from the flow to SetOnAirAction via collectLatest, which cancels an
 * unfinished invocation when a newer value arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SetOnAirCollector(
    private val flow: Flow<Boolean>,
    private val viewModel: ShoppingLiveViewerChannelViewModel
) {
    suspend fun collect() {
        flow.collectLatest(SetOnAirAction(viewModel))
    }
}

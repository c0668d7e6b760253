/*
 * Polling-tick handler for the replay view model: on a DURATION_TIME tick it passes the view
 * model's current playbackPosition to updateReplayState, and it returns without action for every
 * other polling type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerReplayPollingType
import kotlinx.coroutines.CoroutineScope

internal class ShoppingLiveViewerReplayViewModelCallBackAtPollingTime1(
    private val type: ShoppingLiveViewerReplayPollingType,
    private val viewModel: ShoppingLiveViewerReplayViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; only the type and the view model are read.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the duration polling refreshes the replay state
        when (type) {
            ShoppingLiveViewerReplayPollingType.DURATION_TIME -> {
                // playbackPosition is read when the tick fires, so each update uses the position
                // at that moment.
                viewModel.updateReplayState(position = viewModel.playbackPosition)
            }
            else -> {}
        }
    }
}

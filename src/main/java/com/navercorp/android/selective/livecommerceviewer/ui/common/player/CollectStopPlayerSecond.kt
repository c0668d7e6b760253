/*
 * Forwards each non-null Boolean from a flow to the stopPlayer call on the controller's player
 * manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectStopPlayerSecond(
    flow: Flow<Boolean?>,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    // Suspends until the flow ends or the coroutine is cancelled.
    flow.filterNotNull()
        .collectLatest {
            controller
                .playerManager
                .stopPlayer(it)
        }
}

/*
 * Pauses the controller's player each time a flow emits a non-null Unit.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectPausePlayer(
    flow: Flow<Unit?>,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    // Each non-null emission, even a repeated one, triggers another pause; null emissions are
    // ignored.
    flow.filterNotNull()
        .collectLatest {
            controller
                .playerManager
                .pausePlayer()
        }
}

/*
 * Applies each non-null latency mode emitted by a flow to the controller's player manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.naver.prismplayer.player.LiveLatencyMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectLatencyMode(
    flow: Flow<LiveLatencyMode?>,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    // Nulls are skipped; this suspends until the flow completes or is cancelled.
    flow.filterNotNull()
        .collectLatest {
            controller
                .playerManager
                .setLatencyMode(it)
        }
}

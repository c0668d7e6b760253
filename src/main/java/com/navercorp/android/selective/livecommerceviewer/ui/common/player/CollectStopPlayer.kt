/*
 * Calls stopPlayer on the controller's player manager with each non-null Boolean a flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectStopPlayer(
    flow: Flow<Boolean?>,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    // Both true and false reach stopPlayer; only null is filtered out.
    flow.filterNotNull()
        .collectLatest {
            controller
                .playerManager
                .stopPlayer(it)
        }
}

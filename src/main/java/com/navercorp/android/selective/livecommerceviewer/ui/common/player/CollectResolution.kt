/*
 * Passes each non-null resolution string from a flow to the controller's player manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectResolution(
    flow: Flow<String?>,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    // The string is forwarded unchanged; nulls are dropped and never reach setResolution.
    flow.filterNotNull()
        .collectLatest {
            controller
                .playerManager
                .setResolution(it)
        }
}

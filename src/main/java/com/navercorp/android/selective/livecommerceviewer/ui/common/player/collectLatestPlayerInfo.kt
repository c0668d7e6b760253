/*
 * Passes every player-info value from the flow, null included, to updateInitStandbyPlayer,
 * suspending the caller until the flow completes or is cancelled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend inline fun ShoppingLiveViewerPlayerViewModel.collectLatestPlayerInfo(
    playerInfoFlow: Flow<ShoppingLivePlayerInfo?>,
) {
    playerInfoFlow
        .collectLatest {
            updateInitStandbyPlayer(it)
        }
}

/*
 * Passes each non-null player info from the flow to updateInitPlayer; nulls are filtered out
 * first, so updateInitPlayer never receives null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend inline fun ShoppingLiveViewerPlayerViewModel.collectNonNullPlayerInfo(
    playerInfoFlow: Flow<ShoppingLivePlayerInfo?>,
) {
    playerInfoFlow
        .filterNotNull()
        .collectLatest {
            updateInitPlayer(it)
        }
}

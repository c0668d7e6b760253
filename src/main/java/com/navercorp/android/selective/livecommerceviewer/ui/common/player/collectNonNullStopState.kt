/*
 * Sends each non-null stop-state flag from the flow to updateStopPlayer, skipping nulls, and
 * suspends the caller until the flow completes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend inline fun ShoppingLiveViewerPlayerViewModel.collectNonNullStopState(
    onStopStateFlow: Flow<Boolean?>,
) {
    onStopStateFlow
        .filterNotNull()
        .collectLatest {
            updateStopPlayer(it)
        }
}

/*
 * Forwards buffering flags from the flow to postBufferingState after dropping nulls, so a null
 * value never changes the posted state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend inline fun ShoppingLiveViewerPlayerViewModel.collectNonNullBuffering(
    bufferingFlow: Flow<Boolean?>,
) {
    bufferingFlow
        .filterNotNull()
        .collectLatest {
            postBufferingState(it)
        }
}

/*
 * Passes each value of a nullable Boolean flow, null included, to collectFullyDrawnValue; a newer
 * value cancels unfinished handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectFullyDrawnFlow(flow: Flow<Boolean?>, view: ShoppingLiveViewerFullTypeView) {
    flow.collectLatest { isFullyDrawn ->
        collectFullyDrawnValue(view, isFullyDrawn)
    }
}

/*
 * Forwards each non-null signal from a nullable unit flow to the view's short clip handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<Unit?>.collectShortClipEvent(view: ShoppingLiveViewerFullTypeView) {
    // Null emissions trigger nothing.
    filterNotNull().collectLatest {
        view.handleShortClipEvent()
    }
}

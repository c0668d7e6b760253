/*
 * Calls the view's onViewerEvent once for each non-null emission, until the collecting coroutine
 * is cancelled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

private suspend fun collectViewerEvents(
    flow: Flow<Unit?>,
    view: ShoppingLiveViewerFullTypeView,
) {
    flow.filterNotNull().collectLatest {
        view.onViewerEvent()
    }
}

/*
 * Refreshes the view by its status on each non-null signal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<Unit?>.collectRefresh(view: ShoppingLiveViewerFullTypeView) {
    // Null emissions are dropped and count as no signal.
    filterNotNull().collectLatest {
        view.refreshByStatus()
    }
}

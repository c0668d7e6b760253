/*
 * Pushes each non-null landscape flag from the flow into the view's orientation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectOrientation(
    flow: Flow<Boolean?>,
    view: ShoppingLiveViewerFullTypeView,
) {
    // Nulls are skipped and leave the view untouched.
    flow.filterNotNull().collectLatest { currentOrientationIsLandscape ->
        view.applyOrientation(currentOrientationIsLandscape)
    }
}

/*
 * Feeds each non-null Boolean from the flow into the view's applyOrientation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerFullTypeView.collectOrientation(flow: Flow<Any?>) {
    // Nulls are dropped before the cast, so the cast to the non-null Boolean type can only fail on
    // a value of another type.
    flow.filterNotNull().collectLatest { value ->
        applyOrientation(value as Boolean)
    }
}

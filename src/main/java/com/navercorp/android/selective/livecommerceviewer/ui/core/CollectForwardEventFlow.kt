/*
 * Forwards each non-null event of a Unit flow to the view's forward-event handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectForwardEventFlow(flow: Flow<Unit?>, view: ShoppingLiveViewerFullTypeView) {
    // collectLatest cancels unfinished handling when a newer event arrives.
    flow.filterNotNull().collectLatest { value ->
        collectForwardEventValue(view, value)
    }
}

/*
 * Forwards each non-null flow signal to the view as a web-modal hide start.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectDispatchWebModalHide(
    flow: Flow<Unit?>,
    view: ShoppingLiveViewerFullTypeView,
) {
    // Null emissions are dropped without any call.
    flow.filterNotNull().collectLatest {
        view.dispatchWebModalHideStart()
    }
}

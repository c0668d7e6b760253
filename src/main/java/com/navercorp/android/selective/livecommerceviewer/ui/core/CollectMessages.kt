/*
 * Shows each emitted string on the view as a message, including empty ones, since nothing is
 * filtered out.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectMessages(view: ShoppingLiveViewerFullTypeView) {
    collectLatest { message ->
        view.showMessage(message)
    }
}

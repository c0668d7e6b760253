/*
 * Binds each non-null related-live count from the flow to the controller, and null emissions are
 * skipped, so bindRelatedLiveCount never receives null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<Long?>.observeRelatedLiveCount(controller: ShoppingLiveViewerShortClipViewController) {
    filterNotNull().collectLatest { count ->
        controller.bindRelatedLiveCount(count)
    }
}

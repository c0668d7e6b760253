/*
 * Passes each non-null thumbnail URL from the flow to the view's pipManager, and drops the value
 * if pipManager is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectPipThumbnailUrl(
    flow: Flow<String?>,
    view: ShoppingLiveViewerFullTypeView
) {
    flow.filterNotNull().collectLatest { url ->
        view.pipManager?.setThumbnailUrl(url)
    }
}

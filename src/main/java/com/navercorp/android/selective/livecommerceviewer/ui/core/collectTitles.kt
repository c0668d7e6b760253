/*
 * Sends every emitted title to the pager fragment, if present.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectTitles(
    flow: Flow<String>,
    view: ShoppingLiveViewerFullTypeView,
) {
    // Titles that arrive without a pagerFragment are lost, not replayed.
    flow.collectLatest { title ->
        view.pagerFragment?.updateTitle(title)
    }
}

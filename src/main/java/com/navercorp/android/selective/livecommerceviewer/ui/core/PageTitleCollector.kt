/*
 * Sets the pager fragment's title from each emitted value, cast to String.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ShoppingLiveViewerFullTypeView.collectPageTitles(flow: Flow<Any?>) {
    // Titles that arrive while pagerFragment is null are skipped and not applied later.
    flow.collectLatest { value ->
        pagerFragment?.updateTitle(value as String)
    }
}

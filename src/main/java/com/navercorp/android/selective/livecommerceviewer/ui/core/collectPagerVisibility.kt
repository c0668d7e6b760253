/*
 * Enables or disables the pager's end-side drawer from each non-null flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun collectPagerVisibility(
    flow: Flow<Boolean?>,
    view: ShoppingLiveViewerFullTypeView,
) {
    flow.filterNotNull().collectLatest {
        // With no pagerFragment, the emission is dropped, not retried.
        view.pagerFragment
            ?.setDrawerEnabled(it, Gravity.END)
    }
}

/*
 * Turns the pager fragment's end-side drawer on or off from each non-null Boolean the flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerFullTypeView.collectPagerOverlay(flow: Flow<Any?>) {
    // A value that arrives while pagerFragment is null is dropped and not replayed once a fragment
    // exists.
    flow.filterNotNull().collectLatest { value ->
        pagerFragment?.setDrawerEnabled(value as Boolean, Gravity.END)
    }
}

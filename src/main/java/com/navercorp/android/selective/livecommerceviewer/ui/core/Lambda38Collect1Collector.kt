/*
 * Opens the view's modal pager on each tab emitted to it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import kotlinx.coroutines.flow.FlowCollector

internal class Lambda38Collect1Collector(
        private val view: ShoppingLiveViewerFullTypeView,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a ShoppingLiveViewerModalPagerTab throws before the view is
        // called.
        val tab = value as ShoppingLiveViewerModalPagerTab
        view.actionShowModalPager(tab)
    }
}

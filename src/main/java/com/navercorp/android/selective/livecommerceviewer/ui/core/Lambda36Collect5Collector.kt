/*
 * Applies each emitted Boolean as the enabled state of the pager fragment's start-edge drawer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.core.view.GravityCompat
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.FlowCollector

internal class Lambda36Collect5Collector(
        private val view: ShoppingLiveViewerFullTypeView,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a Boolean throws.
        val enabled = value as Boolean
        // If there is no pager fragment, the value is dropped without effect.
        val fragment: ShoppingLiveViewerPagerFragment? = view.pagerFragment
        fragment?.setDrawerEnabled(enabled, GravityCompat.START)
    }
}

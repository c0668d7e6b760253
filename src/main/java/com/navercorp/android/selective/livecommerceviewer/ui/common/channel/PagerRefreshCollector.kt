/*
 * Flow collector that ignores the emitted Unit and calls refresh on the pager fragment once for
 * every emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.FlowCollector

internal class PagerRefreshCollector(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        pagerFragment.refresh()
    }
}

/*
 * Forwards request info to the pager fragment's updateRequestInfo as a function object, so it can
 * be handed to code that accepts a one-argument callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

internal class ObserverRequestInfoForwarder1(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
) : (ShoppingLiveViewerRequestInfo) -> Unit {

    override fun invoke(it: ShoppingLiveViewerRequestInfo) {
        pagerFragment.updateRequestInfo(it)
    }
}

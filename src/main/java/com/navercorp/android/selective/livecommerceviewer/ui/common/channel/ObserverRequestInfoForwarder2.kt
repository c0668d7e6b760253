/*
 * Wraps the pager fragment's updateRequestInfo in a one-argument function object, passing each
 * request info value along as it arrives, with no filtering or state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

internal class ObserverRequestInfoForwarder2(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
) : (ShoppingLiveViewerRequestInfo) -> Unit {

    override fun invoke(it: ShoppingLiveViewerRequestInfo) {
        pagerFragment.updateRequestInfo(it)
    }
}

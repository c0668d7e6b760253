/*
 * Forwards web view request info to the pager fragment's showWebView as a function object, so it
 * fits wherever a one-argument callback of that type is accepted.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

internal class ObserverWebViewForwarder1(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
) : (ShoppingLiveViewerWebViewRequestInfo) -> Unit {

    override fun invoke(it: ShoppingLiveViewerWebViewRequestInfo) {
        pagerFragment.showWebView(it)
    }
}

/*
 * Wraps the pager fragment's modal web view display in a plain function type, so it can be passed
 * wherever a handler of modal web view request info is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment

internal class ObserverModalWebViewForwarder1(
    private val pagerFragment: ShoppingLiveViewerPagerFragment,
) : (ShoppingLiveViewerModalWebViewRequestInfo) -> Unit {

    /**
     * Passes the request info through unchanged.
     */
    override fun invoke(it: ShoppingLiveViewerModalWebViewRequestInfo) {
        pagerFragment.showModalWebView(it)
    }
}

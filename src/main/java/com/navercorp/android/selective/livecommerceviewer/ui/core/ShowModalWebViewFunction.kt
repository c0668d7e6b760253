/*
 * Wraps the view's showModalWebView as a one-argument function object, so it can be passed where a
 * request-info callback is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

private class ShowModalWebViewFunction(
    private val view: ShoppingLiveViewerFullTypeView,
) : (ShoppingLiveViewerModalWebViewRequestInfo) -> Unit {

    override fun invoke(p1: ShoppingLiveViewerModalWebViewRequestInfo) {
        view.showModalWebView(p1)
    }
}

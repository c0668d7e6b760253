/*
 * Function object that passes each request info it receives straight to the view's
 * showWebViewWithPip, adding no checks of its own.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo

private class WebViewWithPipRequestAltFunction(
    private val view: ShoppingLiveViewerFullTypeView,
) : (ShoppingLiveViewerWebViewRequestInfo) -> Unit {

    override fun invoke(p1: ShoppingLiveViewerWebViewRequestInfo) {
        view.showWebViewWithPip(p1)
    }
}

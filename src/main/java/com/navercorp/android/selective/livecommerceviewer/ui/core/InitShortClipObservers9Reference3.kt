/*
 * Wraps a ShoppingLiveViewerFullTypeView as a function value that can serve as a callback; invoke
 * passes each modal request info unchanged through showModalWebView3 to the view's
 * showModalWebView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

internal class InitShortClipObservers9Reference3(private val view: ShoppingLiveViewerFullTypeView) :
    Function1<ShoppingLiveViewerModalWebViewRequestInfo, Unit> {
    fun showModalWebView3(p0: ShoppingLiveViewerModalWebViewRequestInfo): Unit {
        view.showModalWebView(p0)
    }

    override fun invoke(p1: ShoppingLiveViewerModalWebViewRequestInfo): Unit {
        return showModalWebView3(p1)
    }
}

/*
 * Wraps a ShoppingLiveViewerFullTypeView as a function value that can serve as a callback; invoke
 * passes each request info unchanged through showWebViewWithPip4 to the view's showWebViewWithPip.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo

internal class InitShortClipObservers9Reference2(private val view: ShoppingLiveViewerFullTypeView) :
    Function1<ShoppingLiveViewerWebViewRequestInfo, Unit> {
    fun showWebViewWithPip4(p0: ShoppingLiveViewerWebViewRequestInfo): Unit {
        view.showWebViewWithPip(p0)
    }

    override fun invoke(p1: ShoppingLiveViewerWebViewRequestInfo): Unit {
        return showWebViewWithPip4(p1)
    }
}

/*
 * Contract for providers that show web content in a modal; implementers must define showing, while
 * the visibility check defaults to false and hiding defaults to doing nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

interface ModalWebViewProvider : BaseWebViewProvider {
    fun showModalWebView(
        requestInfo: ShoppingLiveViewerModalWebViewRequestInfo,
        context: Context? = null
    )

    fun isModalWebViewVisible(): Boolean {
        // Default implementation: return false (not visible)
        return false
    }

    fun hideModalWebView() {
        // Default implementation: do nothing
    }
}

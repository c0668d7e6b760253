/*
 * Contract for providers that open web content from a Context and request info; it inherits the
 * base URL check and the back-press default.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo

interface WebViewProvider : BaseWebViewProvider {
    fun openWebView(context: Context, requestInfo: ShoppingLiveViewerWebViewRequestInfo)
}

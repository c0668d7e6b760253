/*
 * Opens web content in a separate activity after the shared empty-URL check, passing the URL and
 * the isStartPip flag from the request.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebViewActivity

class ShoppingLiveViewerWebViewProvider() : WebViewProvider {
    override fun openWebView(
        context: Context,
        requestInfo: ShoppingLiveViewerWebViewRequestInfo
    ) {
        // An empty URL shows a toast and returns without launching the activity.
        if (showToastIfInvalidUrl(requestInfo.url)) {
            return
        }

        ShoppingLiveViewerCommonWebViewActivity.launch(
            context,
            requestInfo.url,
            requestInfo.isStartPip
        )
    }
}

/*
 * Callbacks from the common web view for button states, finished pages, new WebViews, SSL host
 * mismatches and close requests; two have empty defaults.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview

import android.webkit.SslErrorHandler
import android.webkit.WebView

interface ShoppingLiveViewerCommonWebViewAction {

    fun onPrevEnabledChanged(enabled: Boolean)

    fun onNextEnabledChanged(enabled: Boolean)

    fun onPageFinished(view: WebView?, url: String)

    fun onWebViewCreated(webView: WebView) {
        // overridable
    }

    /**
     * url is always the root WebView's URL, even when a popup raised the error.
     */
    fun onSslError(url: String, handler: SslErrorHandler)

    fun onClose() {
        // overridable
    }
}

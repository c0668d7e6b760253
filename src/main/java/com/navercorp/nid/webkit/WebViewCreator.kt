package com.navercorp.nid.webkit

import android.content.Context
import webview.WebViewBridge

/**
 * Makes the WebView behind NidWebView (another engine can be injected in WebViewFactory).
 */
interface WebViewCreator {
    fun create(context: Context): WebViewBridge
}

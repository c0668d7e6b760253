/*
 * Clears the host WebView's back history on any URL and always reports it handled.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class ClearHistoryUrlHandler(private val host: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        host.webView.clearHistory()
        return true
    }
}

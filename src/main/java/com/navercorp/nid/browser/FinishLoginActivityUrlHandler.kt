/*
 * Finishes the host WebView activity on any URL and always returns true.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class FinishLoginActivityUrlHandler(private val host: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        host.finish()
        return true
    }
}

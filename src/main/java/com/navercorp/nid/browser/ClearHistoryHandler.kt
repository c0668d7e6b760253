/*
 * Clears the web view's back history whenever it is called and always reports the URL as handled.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter
import com.navercorp.nid.webkit.NidWebView

class ClearHistoryHandler(private val view: NidWebView) : UrlFilter {
    override fun accepts(url: String): Boolean {
        view.clearHistory()
        return true
    }
}

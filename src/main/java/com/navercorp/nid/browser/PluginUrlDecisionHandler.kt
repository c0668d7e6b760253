/*
 * Accepts a URL exactly when the login plugin's decideUrl returns true for it.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlDecisionHandler(private val baseActivity: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return baseActivity.loginPlugin.decideUrl(url)
    }
}

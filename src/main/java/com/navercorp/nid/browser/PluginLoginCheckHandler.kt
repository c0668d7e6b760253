/*
 * Accepts a URL when the plugin's login status code for it is positive, for example 1, 2 or 3.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginLoginCheckHandler(private val baseActivity: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return baseActivity.loginPlugin.checkLoginStatus(url) > 0
    }
}

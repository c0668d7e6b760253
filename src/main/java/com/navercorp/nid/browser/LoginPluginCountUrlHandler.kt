/*
 * Accepts a URL when the host's login plugin counts it above zero.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class LoginPluginCountUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.count(url) > 0
}

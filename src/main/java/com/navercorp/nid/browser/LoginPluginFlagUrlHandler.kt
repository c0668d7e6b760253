/*
 * Accepts a URL whenever the host's login plugin acceptsFlag check returns true.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class LoginPluginFlagUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.acceptsFlag(url)
}

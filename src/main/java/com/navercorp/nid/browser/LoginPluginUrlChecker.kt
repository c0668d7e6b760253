/*
 * Leaves the accept decision entirely to the host's login plugin accepts check.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class LoginPluginUrlChecker(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.accepts(url)
}

/*
 * Accepts a URL only when the host's loginPlugin reports a login page.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class LoginPageUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isLoginPageUrl(url)
}

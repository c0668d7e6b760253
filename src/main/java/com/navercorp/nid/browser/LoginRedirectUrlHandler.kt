/*
 * Accepts a URL only when the host's loginPlugin classifies it as a login redirect.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class LoginRedirectUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isLoginRedirectUrl(url)
}

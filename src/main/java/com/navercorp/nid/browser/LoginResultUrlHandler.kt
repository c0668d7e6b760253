/*
 * Accepts a URL only when the host's loginPlugin reports it as a login result.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class LoginResultUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isLoginResultUrl(url)
}

package com.navercorp.nid.browser

import app.web.UrlAcceptor

/**
 * Acceptance is left entirely to loginPlugin.isLoginFirstUrl.
 */
internal class LoginFirstUrlHandler(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isLoginFirstUrl(url)
}

package com.navercorp.nid.browser

import app.web.UrlAcceptor

/**
 * Acceptance is left entirely to loginPlugin.isCloseUrl.
 */
internal class CloseUrlMatcher(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isCloseUrl(url)
}

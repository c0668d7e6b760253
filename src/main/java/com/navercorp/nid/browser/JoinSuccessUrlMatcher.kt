package com.navercorp.nid.browser

import app.web.UrlAcceptor

/**
 * The page that says a join ended.
 */
internal class JoinSuccessUrlMatcher(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isJoinSuccessUrl(url)
}

package com.navercorp.nid.browser

import app.web.UrlAcceptor

/**
 * The page that says a join with an identity provider account ended.
 */
internal class IdpJoinSuccessUrlMatcher(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isIdpJoinSuccessUrl(url)
}

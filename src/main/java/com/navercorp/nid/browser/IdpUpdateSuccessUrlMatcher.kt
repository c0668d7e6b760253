package com.navercorp.nid.browser

import app.web.UrlAcceptor

/**
 * The page that says an identity provider account was updated.
 */
internal class IdpUpdateSuccessUrlMatcher(private val host: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = host.loginPlugin.isIdpUpdateSuccessUrl(url)
}

/*
 * Accepts a URL only when the login plugin's IDP URL handling returns true for it.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class LoginPluginIdpHandler(private val baseActivity: WebViewBaseActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return baseActivity.loginPlugin.handleIdpUrl(url)
    }
}

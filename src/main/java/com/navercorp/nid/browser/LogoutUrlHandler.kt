/*
 * Classifies the URL with the host's loginPlugin, records whether login is now required, and lets
 * handleLogout decide whether the URL is accepted.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.callback.LogoutEventCallback
import app.web.UrlFilter

internal class LogoutUrlHandler(private val host: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        if (host.isLoginRequired) return false

        val urlType = host.loginPlugin.getUrlType(url)
        // URL types 1 and 2 set the flag. Once it is set, every later call returns false early.
        host.isLoginRequired = urlType == 1 ||
                urlType == 2
        // Only the logout url type passes the logout callback on
        val logoutCallback: LogoutEventCallback? = if (urlType == 3) {
            host.logoutCallback
        } else {
            null
        }

        return host.loginPlugin.handleLogout(
            host.isLoginRequired,
            url,
            logoutCallback
        )
    }
}

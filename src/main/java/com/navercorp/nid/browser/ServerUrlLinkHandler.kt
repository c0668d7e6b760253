/*
 * Accepts a URL exactly when the activity's urlChecker identifies it as a server URL.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class ServerUrlLinkHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = activity.urlChecker.isServerUrl(url)
}

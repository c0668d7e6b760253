/*
 * Accepts a URL exactly when the activity's urlChecker calls it external.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class ExternalUrlHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = activity.urlChecker.isExternalUrl(url)
}

/*
 * Accepts a URL exactly when the activity's urlChecker marks it as a popup.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

internal class PopupUrlHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = activity.urlChecker.isPopupUrl(url)
}

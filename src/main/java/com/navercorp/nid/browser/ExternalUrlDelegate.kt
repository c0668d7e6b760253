/*
 * Accepts a URL exactly when the activity's router reports it as an external URL.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class ExternalUrlDelegate(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return activity.urlRouter.isExternalUrl(url)
    }
}

/*
 * Accepts a URL exactly when the router says it needs second authentication.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlCheckHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return activity.urlRouter.isNeed2ndAuthUrl(url)
    }
}

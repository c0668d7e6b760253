/*
 * Accepts a URL when the router's plugin status code for it is positive.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class UrlPluginStatusHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        return activity.urlRouter.getPluginUrlStatus(url) > 0
    }
}

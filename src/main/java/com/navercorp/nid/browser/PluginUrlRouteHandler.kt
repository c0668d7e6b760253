package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlRouteHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        // The router's join-success check decides acceptance directly.
        return activity.urlRouter.isJoinSuccessUrl(url)
    }
}

package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlDeleteHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        // The router's leave-success check decides acceptance directly.
        return activity.urlRouter.isLeaveSuccessUrl(url)
    }
}

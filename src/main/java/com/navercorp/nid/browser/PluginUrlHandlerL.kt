package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlHandlerL(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        // The return value of handlePluginUrl is the acceptance decision, passed through
        // unchanged.
        return activity.urlRouter.handlePluginUrl(url)
    }
}

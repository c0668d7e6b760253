package com.navercorp.nid.browser

import app.web.UrlAcceptor

class PluginUrlHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean {
        // The return value of isIdpUpdateSuccessUrl is the acceptance decision, passed through
        // unchanged.
        return activity.urlRouter.isIdpUpdateSuccessUrl(url)
    }
}

package com.navercorp.nid.browser

import app.web.UrlAcceptor

class ActivityUrlMatcher(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    /**
     * Uses the router's isCloseUrl check, not classify or handles.
     */
    override fun accepts(url: String): Boolean = activity.urlRouter.isCloseUrl(url)
}

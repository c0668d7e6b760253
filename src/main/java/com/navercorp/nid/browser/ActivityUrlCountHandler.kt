/*
 * Accepts a URL when the activity's router classifies it with any positive type.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class ActivityUrlCountHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = activity.urlRouter.classify(url) > 0
}

/*
 * Accepts exactly the URLs for which the activity's router reports handles as true.
 */
package com.navercorp.nid.browser

import app.web.UrlAcceptor

class ActivityUrlFlagHandler(private val activity: NidWebBrowserActivity) : UrlAcceptor {
    override fun accepts(url: String): Boolean = activity.urlRouter.handles(url)
}

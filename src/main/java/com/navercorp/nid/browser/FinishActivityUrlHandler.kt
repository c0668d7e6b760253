/*
 * Finishes the browser activity for any URL it sees and reports it handled.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class FinishActivityUrlHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        activity.finish()
        return true
    }
}

/*
 * Sets RESULT_OK on the browser activity, finishes it, and reports every URL it is given as
 * handled.
 */
package com.navercorp.nid.browser

import android.app.Activity
import app.web.UrlFilter

class CloseWithResultHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return true
    }
}

/*
 * Builds a result Intent from the URL through the activity's factory, returns it with RESULT_OK,
 * finishes the activity and always reports the URL as handled.
 */
package com.navercorp.nid.browser

import android.app.Activity
import app.web.UrlFilter

class ResultIntentHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val intent = NidWebBrowserActivity.createResultIntent(activity, url)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
        return true
    }
}

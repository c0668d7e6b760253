/*
 * For any URL, hands the activity to NidActivityManager.finishActivityIDPJoinSuccess and reports
 * the URL accepted by returning true.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.NidActivityManager
import app.web.UrlFilter

internal class JoinSuccessFinishHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPJoinSuccess(activity)
        return true
    }
}

/*
 * For every URL it receives, ends the join flow through
 * NidActivityManager.finishActivityIDPJoinSuccess and always returns true.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.NidActivityManager
import app.web.UrlFilter

internal class JoinSuccessCloseHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPJoinSuccess(activity)
        return true
    }
}

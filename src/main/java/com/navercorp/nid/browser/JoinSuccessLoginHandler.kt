/*
 * Takes any WebViewBaseActivity host and, for every URL, calls
 * NidActivityManager.finishActivityIDPJoinSuccess, always returning true.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.NidActivityManager
import app.web.UrlFilter

internal class JoinSuccessLoginHandler(
    private val host: WebViewBaseActivity
) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPJoinSuccess(host)
        return true
    }
}

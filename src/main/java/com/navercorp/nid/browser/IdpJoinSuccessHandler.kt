/*
 * Passes the base activity to NidActivityManager's IDP join success finishing call and always
 * reports the URL as handled.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter
import com.navercorp.nid.login.NidActivityManager

class IdpJoinSuccessHandler(private val baseActivity: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPJoinSuccess(baseActivity)
        return true
    }
}

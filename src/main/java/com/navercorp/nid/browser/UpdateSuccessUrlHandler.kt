/*
 * For every URL, calls NidActivityManager.finishActivityIDPUpdateSuccess with the host and always
 * returns true to accept it.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.NidActivityManager
import app.web.UrlFilter

internal class UpdateSuccessUrlHandler(
    private val host: WebViewBaseActivity
) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPUpdateSuccess(host)
        return true
    }
}

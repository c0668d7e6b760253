/*
 * Passes this activity to NidActivityManager.finishActivityIDPUpdateSuccess for any URL, then
 * reports the URL handled.
 */
package com.navercorp.nid.browser

import com.navercorp.nid.login.NidActivityManager

import app.web.UrlFilter

class IdpUpdateSuccessUrlHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        NidActivityManager.finishActivityIDPUpdateSuccess(activity)
        return true
    }
}

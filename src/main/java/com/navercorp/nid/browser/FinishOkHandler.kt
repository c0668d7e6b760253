/*
 * Ends the base web view activity with RESULT_OK for any URL it receives and always reports the
 * URL as handled.
 */
package com.navercorp.nid.browser

import android.app.Activity
import app.web.UrlFilter

class FinishOkHandler(private val baseActivity: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        baseActivity.setResult(Activity.RESULT_OK)
        baseActivity.finish()
        return true
    }
}

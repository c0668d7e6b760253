/*
 * Builds an Intent from the URL with parseIntent and sets it as the OK result before finishing, so
 * the caller receives it.
 */
package com.navercorp.nid.browser

import android.app.Activity
import android.content.Intent

import app.web.UrlFilter

class SetResultAndFinishUrlHandler(private val host: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val intent: Intent = WebViewBaseActivity.parseIntent(host, url)
        host.setResult(Activity.RESULT_OK, intent)
        host.finish()
        return true
    }
}

/*
 * Finishes the browser activity when the login-flow flag is set, setting the flag first for router
 * types 1 and 2.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class ActivityCloseUrlHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val type = activity.urlRouter.classify(url)
        if (type == 1 || type == 2) {
            activity.isLoginFlow = true
        }
        if (activity.isLoginFlow) activity.finish()
        return true
    }
}

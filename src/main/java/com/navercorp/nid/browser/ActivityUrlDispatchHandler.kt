/*
 * Hands a URL to the router's dispatch unless the login flow is already active, so once the flag
 * is set it declines every later URL.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class ActivityUrlDispatchHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        if (activity.isLoginFlow) return false
        val classify = activity.urlRouter.classify(url)
        activity.isLoginFlow = classify == 1 || classify == 2
        // Only type 3 passes the logout callback along.
        val callback = if (classify == 3) activity.logoutCallback else null
        return activity.urlRouter.dispatch(
            activity.isLoginFlow,
            url,
            callback
        )
    }
}

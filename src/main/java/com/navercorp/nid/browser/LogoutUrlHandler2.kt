/*
 * Routes logout by status code in the same way as the base activity's logout filter. Here the
 * status comes from the browser activity's router, and logout is handed to the router's handler
 * together with the browser's logoutEventCallback.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.callback.LogoutEventCallback

class LogoutUrlHandler2(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val loginStatus = activity.urlRouter.getPluginUrlStatus(url)
        if (activity.isLoginRequired) {
            // While login is required, status 2 only shows the toast and is consumed; any other
            // code falls through to false.
            if (loginStatus == 2) {
                NidAppContext.toast(LoginResources.LoginStringIds.loginRequiredMessage)
                return true
            }
        } else {
            // Codes 1 and 2 set the flag, status 3 alone supplies the callback, and the router's
            // boolean result decides consumption.
            activity.isLoginRequired = loginStatus == 1 || loginStatus == 2
            val logoutCallback: LogoutEventCallback? = if (loginStatus == 3) {
                activity.logoutEventCallback
            } else {
                null
            }
            if (activity.urlRouter.handleLogoutUrl(activity.isLoginRequired, url, logoutCallback)) {
                return true
            }
        }
        return false
    }
}

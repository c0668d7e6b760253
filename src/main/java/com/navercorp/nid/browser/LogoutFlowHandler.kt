/*
 * Uses the login plugin's status code for a URL to decide whether to consume it, show a
 * login-required toast, or start the plugin's logout handling. It reads and updates the activity's
 * shared isLoginRequired flag, so the outcome depends on earlier calls.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.callback.LogoutEventCallback

class LogoutFlowHandler(private val baseActivity: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val loginStatus = baseActivity.loginPlugin.checkLoginStatus(url)
        if (baseActivity.isLoginRequired) {
            // While login is required, only status 2 is consumed, after a toast; status 3, for
            // example, returns false.
            if (loginStatus == 2) {
                NidAppContext.toast(LoginResources.LoginStringIds.loginRequiredMessage)
                return true
            }
        } else {
            // Codes 1 or 2 turn the shared flag on, which sends later calls into the toast branch
            // above.
            baseActivity.isLoginRequired = loginStatus == 1 || loginStatus == 2
            // Only status 3 hands over the activity's logoutCallback, which shows progress and
            // reloads the page; handleLogout's result decides consumption.
            val logoutCallback: LogoutEventCallback? = if (loginStatus == 3) {
                baseActivity.logoutCallback
            } else { null }
            if (baseActivity.loginPlugin.handleLogout(
                    baseActivity.isLoginRequired,
                    url, logoutCallback)
            ) {
                return true
            }
        }
        return false
    }
}

package com.navercorp.nid.browser

import android.net.Uri
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback

/**
 * Sorts the addresses the SDK browser meets: pages of the sign-in host by path, the app's native
 * calls ("nidlogin" scheme) and addresses of other hosts.
 */
class NidUrlRouter(private val activity: NidWebBrowserActivity) {

    private fun loginPath(url: String): String? {
        val uri = Uri.parse(url)
        val host = Uri.parse(LoginDefine.LOGIN_HOST)
        return if (uri.host == host.host && (host.port == -1 || uri.port == host.port)) uri.path else null
    }

    private fun mode(url: String): String? = runCatching { Uri.parse(url).getQueryParameter("mode") }.getOrNull()

    /**
     * 1: login page, 2: a page that needs a login, 3: logout page; 0 otherwise.
     */
    fun classify(url: String): Int = when {
        loginPath(url) == "/nidlogin.logout" -> 3
        loginPath(url) == "/nidlogin.login" && mode(url) == "required" -> 2
        loginPath(url) == "/nidlogin.login" && mode(url) == null -> 1
        else -> 0
    }

    fun getPluginUrlStatus(url: String): Int = classify(url)

    /**
     * A page of the sign-in host that the router takes over.
     */
    fun handles(url: String): Boolean = classify(url) > 0

    /**
     * The "close" page.
     */
    fun isCloseUrl(url: String): Boolean = loginPath(url) == "/nidlogin.close"

    fun isExternalUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return (scheme == "http" || scheme == "https") && loginPath(url) == null
    }

    fun isNeed2ndAuthUrl(url: String): Boolean = loginPath(url) == "/login/ext/need2ndAuth"

    fun isLeaveSuccessUrl(url: String): Boolean = loginPath(url) == "/user2/leave/success"

    fun isIdpUpdateSuccessUrl(url: String): Boolean = loginPath(url) == "/user2/sso/idp/updateSuccess"

    fun isJoinSuccessUrl(url: String): Boolean = loginPath(url) == "/user2/join/success"

    /**
     * Takes over a login flow page: a logout page logs out (callback given), a login page opens
     * the login screen when no one is logged in.
     */
    fun dispatch(isLoginFlow: Boolean, url: String, callback: LogoutEventCallback?): Boolean =
        handleLogoutUrl(isLoginFlow, url, callback)

    fun handleLogoutUrl(isLoginRequired: Boolean, url: String, callback: LogoutEventCallback?): Boolean {
        if (callback != null) {
            NidLoginManager.nonBlockingLogout(activity, false, callback)
            return true
        }
        if (isLoginRequired && !NidLoginManager.isLoggedIn()) {
            NidLoginManager.startLoginActivity(activity, "browser")
            return true
        }
        return false
    }
}

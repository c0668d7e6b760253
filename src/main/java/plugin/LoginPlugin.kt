package plugin

import android.net.Uri
import com.navercorp.nid.browser.WebViewBaseActivity
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback

/**
 * Reads the sign-in server's page addresses for the SDK browser. Pages on the sign-in host:
 * /nidlogin.login (login page; mode=required: a page that needs a login first; mode=finish: the
 * login ended), /nidlogin.logout (logout), /nidlogin.close (close the browser),
 * /user2/join/success, /user2/sso/idp/joinSuccess and /user2/sso/idp/updateSuccess (join ends),
 * /nidlogin.login?mode=idp_done (login with an identity provider ended). Addresses with the
 * "nidlogin" scheme are the app's own (native) calls.
 */
class LoginPlugin(private val activity: WebViewBaseActivity) {

    private fun uri(url: String): Uri = Uri.parse(url)

    private fun isLoginHost(uri: Uri): Boolean {
        val host = Uri.parse(LoginDefine.LOGIN_HOST)
        return uri.host == host.host && (host.port == -1 || uri.port == host.port)
    }

    private fun path(url: String): String? = uri(url).takeIf(::isLoginHost)?.path

    private fun mode(url: String): String? = runCatching { uri(url).getQueryParameter("mode") }.getOrNull()

    fun isCloseUrl(url: String): Boolean = path(url) == "/nidlogin.close"

    fun isLoginPageUrl(url: String): Boolean = path(url) == "/nidlogin.login" && mode(url) == null

    fun isLoginRedirectUrl(url: String): Boolean = path(url) == "/nidlogin.login" && mode(url) == "redirect"

    fun isLoginResultUrl(url: String): Boolean = path(url) == "/nidlogin.login" && mode(url) == "result"

    fun isJoinSuccessUrl(url: String): Boolean = path(url) == "/user2/join/success"

    fun isIdpJoinSuccessUrl(url: String): Boolean = path(url) == "/user2/sso/idp/joinSuccess"

    fun isIdpUpdateSuccessUrl(url: String): Boolean = path(url) == "/user2/sso/idp/updateSuccess"

    fun handleNativeUrl(url: String): Boolean = uri(url).scheme == "nidlogin"

    fun handleIdpUrl(url: String): Boolean = path(url) == "/nidlogin.login" && mode(url) == "idp_done"

    /**
     * 1: the login page, 2: a page that needs a login first, 3: the logout page; 0 otherwise.
     */
    fun checkLoginStatus(url: String): Int = when {
        path(url) == "/nidlogin.logout" -> 3
        path(url) == "/nidlogin.login" && mode(url) == "required" -> 2
        isLoginPageUrl(url) -> 1
        else -> 0
    }

    fun getUrlType(url: String): Int = checkLoginStatus(url)

    /**
     * The number of login markers in the address: the page kinds of checkLoginStatus.
     */
    fun count(url: String): Int = if (checkLoginStatus(url) > 0) 1 else 0

    /**
     * Whether the page asks for its history to be dropped once loaded.
     */
    fun decideUrl(url: String): Boolean = runCatching { uri(url).getQueryParameter("clear_history") == "Y" }.getOrDefault(false)

    /**
     * Pages of the sign-in host.
     */
    fun accepts(url: String): Boolean = path(url) != null

    fun acceptsFlag(url: String): Boolean = path(url) == "/nidlogin.login" && mode(url) == "finish"

    /**
     * A logout page (with its callback) logs out here; a login page when a login is required
     * opens the login screen. True when the page was taken over.
     */
    fun handleLogout(isLoginRequired: Boolean, url: String, callback: LogoutEventCallback?): Boolean {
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

package com.navercorp.nid.browser

import android.net.Uri
import com.navercorp.nid.login.LoginDefine

/**
 * Address checks of the SDK browser.
 */
class NidUrlChecker {
    private fun isLoginHost(uri: Uri): Boolean {
        val host = Uri.parse(LoginDefine.LOGIN_HOST)
        return uri.host == host.host && (host.port == -1 || uri.port == host.port)
    }

    fun isExternalUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme == "market" || uri.scheme == "tel" || uri.scheme == "mailto"
    }

    /**
     * A page that asks to be shown as a popup: it closes the browser with RESULT_OK.
     */
    fun isPopupUrl(url: String): Boolean = runCatching { Uri.parse(url).getQueryParameter("popup") == "Y" }.getOrDefault(false)

    /**
     * The page that hands back a server result ("/nidlogin.result").
     */
    fun isServerUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return isLoginHost(uri) && uri.path == "/nidlogin.result"
    }
}

/*
 * Writes three login cookies (the auth value, the nid and the session key, each with path=/) into
 * NidCookieManager under the address LoginDefine.LOGIN_HOST.
 */
package cookie

import android.content.Context
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.cookie.NidCookieManager

/**
 * Keeps the login cookies the sign-in server issued, for its address.
 */
class CookieStore(private val context: Context) {
    fun saveCookies(nidAuth: String, nid: String, sessionKey: String) {
        val manager = NidCookieManager.getInstance()
        // All three cookies go to the same host in one setCookie call, and each value is placed in
        // the string exactly as passed, without any encoding.
        manager.setCookie(LoginDefine.LOGIN_HOST, listOf(
            "${NidCookieManager.NID_AUT}=$nidAuth; path=/",
            "${NidCookieManager.NID_JKL}=$nid; path=/",
            "${NidCookieManager.NID_SES}=$sessionKey; path=/",
        ))
    }
}

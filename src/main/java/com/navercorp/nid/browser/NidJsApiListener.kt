/*
 * Exposes joinCompleted to page JavaScript so a finished sign-up can hand its result back to the
 * browser activity. The listener checks the JSON payload and parses loginToken, url and status
 * from it. It then cancels any pending join, and a login status with a token starts token login.
 * Blank input, no room for another simple-login account, or a failure in the parsing block
 * finishes the activity instead.
 */
package com.navercorp.nid.browser

import android.webkit.JavascriptInterface
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.browser.webkit.js.OnNidApiJSListener
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.utils.NidJSONObject

internal class NidJsApiListener(private val activity: NidWebBrowserActivity) : OnNidApiJSListener {

    @JavascriptInterface
    override fun joinCompleted(json: String?) {
        NidLog.d("NidWebBrowserActivity", "called window.nidapi.joinCompleted(json)")
        NidLog.d("NidWebBrowserActivity", "window.nidapi.joinCompleted(json) : length=${json?.length}")

        if (json.isNullOrBlank()) {
            NidLog.d("NidWebBrowserActivity", "json is null.")
            activity.finish()
            return
        }

        if (NidAccountManager.isAbleAddingSimpleLoginAccount(activity).not()) {
            NidLog.d("NidWebBrowserActivity", "Simple login is 3.")
            activity.finish()
            return
        }

        val hasException = runCatching {
            val jsonObject = NidJSONObject(json)
            val loginToken = jsonObject.getStringOrNull("loginToken")
            val url = jsonObject.getStringOrNull("url")
            val status = jsonObject.getStringOrNull("status")
            // The token itself is never logged, only whether it is present.
            NidLog.d("NidWebBrowserActivity", "json[loginToken] : ${if (loginToken == null) "null" else "****"}")
            NidLog.d("NidWebBrowserActivity", "json[url] : $url")
            NidLog.d("NidWebBrowserActivity", "json[status] : $status")

            if (activity.hasPendingJoin) {
                activity.loginService.cancel(null)
            }

            if (status == "login") {
                loginToken?.let(activity.loginManager::loginWithToken)
            } else {
                NidLog.d("NidWebBrowserActivity", "status is not login | status : $status")
            }
        }.isFailure

        // runCatching also covers failures from cancel and loginWithToken, not only parsing, and
        // each of them ends the activity.
        if (hasException) {
            NidLog.d("NidWebBrowserActivity", "json parsing failed.")
            activity.finish()
        }
    }
}

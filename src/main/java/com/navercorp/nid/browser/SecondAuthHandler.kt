/*
 * Starts a second-authentication request for the URL through NaverLoginConnection, but only while
 * the browser activity's isLoginRequired flag is set. It passes the activity's user id, login type
 * and callback, along with a browser entry point tagged with the same URL.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.referrer.NidLoginEntryPoint

class SecondAuthHandler(private val activity: NidWebBrowserActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        // When the flag is clear, nothing is sent and false leaves the URL to other filters.
        if (activity.isLoginRequired) {
            NidLog.d("NidWebBrowserActivity", "id : ${activity.userId}")
            NidLog.d("NidWebBrowserActivity", "loginType : ${activity.loginType}")
            NaverLoginConnection.request2ndAuth(
                activity,
                url,
                activity.userId,
                activity.loginType,
                false,
                NidLoginEntryPoint(NidLoginEntryPoint.Type.BROWSER, url),
                activity.secondAuthCallback
            )
            return true
        }
        return false
    }
}

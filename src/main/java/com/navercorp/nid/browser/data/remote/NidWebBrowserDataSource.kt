/*
 * Calls the login-result API, copies the cookies from the response headers into NidCookieManager
 * under the request URL, then returns the body.
 */
package com.navercorp.nid.browser.data.remote

import com.navercorp.nid.browser.base.network.NidWebBrowserApi
import com.navercorp.nid.browser.data.remote.model.NidWebBrowserOAuthResponse
import com.navercorp.nid.login.cookie.NidCookieManager

internal class NidWebBrowserDataSource(private val api: NidWebBrowserApi) {
    suspend fun fetchLoginResult(params: Map<String, String>): NidWebBrowserOAuthResponse? {
        val response = api.getLoginResult(params)

        // Null for any non-success status; on success Retrofit's body() can itself still be null.
        fun getResponseBody(): NidWebBrowserOAuthResponse? {
            return if (response.isSuccessful) response.body() else null
        }

        fun updateCookies() {
            val url = response.raw().request.url.toString()
            val headers: List<String> =
                NidCookieManager.getInstance().getCookieFromHeader(response.headers().toMultimap())
            NidCookieManager.getInstance().setCookie(
                url,
                headers
            )
        }

        // Cookies are stored even when the response failed, and before the body is read.
        updateCookies()
        return getResponseBody()
    }
}

/*
 * Reads and writes WebView cookies for the viewer. Reads go through
 * ShoppingLiveViewerSdkConfigsManager.getWebBrowserCookie. The private setCookie builds a cookie
 * string from a name/value pair and its attributes, then hands it to the platform CookieManager;
 * formatExpireDate supplies the GMT expires date. setExternalTokenCookie and setSlCtxWebCookie
 * feed setCookie with values from the external token manager and from preferences, and act only
 * for an external viewer. The class holds no instance state, so its methods can be called on any
 * instance and in any order.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.TextUtils
import android.util.Pair
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.daysToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class ShoppingLiveViewerCookieManager {
    companion object {
        private val TAG = ShoppingLiveViewerCookieManager::class.java.simpleName

        /**
         * Prepended to the channel id to form the per-channel cookie name that getCpaWebCookies
         * reads; for example, channel 123 gives cpa_123.
         */
        private const val cpaCookiePrefix = "cpa_"
    }

    /**
     * Takes a duration from now in milliseconds and returns a cookie expires date. For example,
     * with a default zone of UTC+9, an expiry instant at 18:00 local time prints as 09:00 GMT.
     */
    private fun formatExpireDate(expireDuration: Long): String {
        // Shifts the local time to GMT by subtracting the time zone offset at the expiry time
        val timeZone = TimeZone.getDefault()
        val offset = timeZone.getOffset(Date().time + expireDuration)
        // Locale.US keeps the day and month names in English whatever the device locale is.
        val dateTimeFormat = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US)
        return dateTimeFormat.format(Date().time + expireDuration - offset) + " GMT"
    }

    private fun setCookie(
        url: String,
        expireDuration: Long,
        cookie: Pair<String?, String?>,
        path: String?,
        domain: String?,
        httpOnly: Boolean,
        secure: Boolean,
    ) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > setCookie() > url=$url, expireDuration=$expireDuration, cookie=${cookie.first}, path=$path, domain=$domain, httpOnly=$httpOnly, secure=$secure"
        )
        // Attributes are collected in this order and joined with semicolons, so the name=value
        // pair always comes first.
        val params: MutableList<String> = ArrayList()

        val name = cookie.first
        val value = cookie.second

        params.add("$name=$value")
        // A null or empty path falls back to the root path, and the domain attribute is added only
        // when domain is non-empty.
        if (TextUtils.isEmpty(path)) {
            params.add("path=/")
        } else {
            params.add("path=$path")
        }
        if (!TextUtils.isEmpty(domain)) params.add("domain=$domain")
        // A zero or negative duration adds no expires attribute, which leaves a session cookie.
        if (expireDuration > 0) {
            params.add("expires=" + formatExpireDate(expireDuration))
        }
        if (httpOnly) params.add("httponly=true")
        if (secure) params.add("secure=true")

        // For example, name a, value b, default path, no domain, no expiry and both flags set give
        // a=b;path=/;httponly=true;secure=true.
        val cookieString = TextUtils.join(";", params)
        // The logged copy replaces the first literal occurrence of name=value with a masked value,
        // so the cookie value does not appear in the log.
        ShoppingLiveViewerLogger.reportDebug(TAG, "cookieString=" + cookieString.replaceFirst("$name=$value", "$name=***"))

        val cm = CookieManager.getInstance()
        cm.setCookie(url, cookieString)
        CookieSyncManager.getInstance().sync()
    }

    fun getCpaWebCookies(channelId: String): String? {
        val domain = "shoppinglive.naver.com"
        val cookieKey = cpaCookiePrefix + channelId
        val webCookies: String? =
            ShoppingLiveViewerSdkConfigsManager.getWebBrowserCookie(domain, cookieKey)
        Logger.debugLog(
            TAG,
            "$TAG > getCpaWebCookies() : \n.$domain 도메인 쿠키 - \ngetCookie(ShoppingLiveViewerConstants.SHOPPING_LIVE_DOMAIN)=$webCookies, \nchannelId=$channelId"
        )

        // Blank and missing cookies both map to null, so callers only need a null check.
        if (webCookies.isNullOrBlank()) {
            return null
        }

        return webCookies
    }

    /**
     * Splits oldCookie on semicolons and appends the new entries unchanged, with no trimming and
     * no de-duplication. For example, old "a=1; b=2" plus ["c=3"] gives "a=1; b=2;c=3". An empty
     * old string yields a leading semicolon, while a null one yields only the new entries.
     */
    fun addCookie(oldCookie: String?, addedCookieList: List<String>): String {
        val cookieList = ArrayList<String>()
        if (oldCookie != null) {
            cookieList.addAll(oldCookie.split(";"))
        }
        cookieList.addAll(addedCookieList)

        val cookie = cookieList.joinToString(";")
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > addCookie() : \noldCookie=$oldCookie, \naddedCookieList=$addedCookieList, \nfinal cookie=$cookie"
        )
        return cookie
    }

    // NT_CPS(naver.com) 쿠키는 만료시간을 1주일후로 설정한다.
    fun isNtCpsCookieExpired(): Boolean {
        val domain = "naver.com"
        val cookieName = "NT_CPS"
        val webCookies = ShoppingLiveViewerSdkConfigsManager.getWebBrowserCookie(domain, cookieName)
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > isNtCpsCookieExpired() : \n$domain 도메인 쿠키 - \ngetCookie(ShoppingLiveViewerConstants.SHOPPING_LIVE_DOMAIN)=$webCookies"
        )

        // Returns true only when the lookup gives null, and in that case it also writes NT_CPS=1
        // with the leading-dot domain, which under cookie rules covers subdomains. Any existing
        // value returns false and writes nothing.
        return if (webCookies == null) {
            val cookiePath = ""
            val cookieDomain = ".naver.com"
            ShoppingLiveViewerSdkConfigsManager.setWebBrowserCookie(
                domain,
                7L.daysToMillis(),
                Pair(cookieName, "1"),
                cookiePath,
                cookieDomain
            )
            true
        } else {
            false
        }
    }

    fun setExternalTokenCookie(url: String) {
        // Acts only for an external viewer for which isNaverAuthAccountType is false; otherwise
        // nothing is logged or written.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && !ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
            // The cookie name is the external service id followed by _external_user_access_token.
            val key = "${ShoppingLiveViewerSdkConfigsManager.externalServiceId}_external_user_access_token"
            val value = ShoppingLiveViewerExternalTokenManager.accessToken
            val tokenExpireMillis = ShoppingLiveViewerExternalTokenManager.externalTokenInfo?.accessTokenExpireTimeMillis

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > setExternalTokenCookie > \nurl:$url\nkey:$key\nvalue:${value?.let { "***" }}\ntokenExpireMillis:$tokenExpireMillis\n"
            )

            // Nothing is written unless the token and an expiry still ahead are known.
            if (value != null && tokenExpireMillis != null && tokenExpireMillis > System.currentTimeMillis()) {
                // setCookie is private, but any instance works because the class holds no state.
                // The cookie is httponly and secure on path /. For example, a token ending one
                // hour from now gives a duration near 3,600,000 ms.
                ShoppingLiveViewerCookieManager().setCookie(
                    url,
                    expireDuration = tokenExpireMillis - System.currentTimeMillis(),
                    cookie = Pair(key, value),
                    path = "/",
                    domain = "shoppinglive.naver.com",
                    httpOnly = true,
                    secure = true
                )
            }
        }
    }

    fun setSlCtxWebCookie(url: String?) {
        // Returns before reading preferences when the viewer is not external.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return
        }

        val externalLinkTrackResult = ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult()
        val slCtx = externalLinkTrackResult?.slCtx
        val slCtxExpiredTime = ShoppingLiveViewerPreferenceManager.getExternalLinkExpiryMillis()
        // Computed before the checks so that it is logged even when nothing is written. For
        // example, a stored expiry one day ahead gives about 86,400,000 ms, and a past expiry
        // gives a negative value, which setCookie turns into a session cookie.
        val expireDuration = slCtxExpiredTime - System.currentTimeMillis()
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > setSlCtxWebCookie() : \nurl=$url \nslCtx=$slCtx \nslCtxExpiredTime=$slCtxExpiredTime \nexpireDuration=$expireDuration"
        )

        // A null or blank url or slCtx writes nothing.
        if (url.isNullOrBlank() || slCtx.isNullOrBlank()) {
            return
        }

        ShoppingLiveViewerCookieManager().setCookie(
            url,
            expireDuration = expireDuration,
            cookie = Pair("sl_ctx", slCtx),
            path = "/",
            domain = "shoppinglive.naver.com",
            httpOnly = true,
            secure = true
        )
    }
}

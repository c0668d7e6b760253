/*
 * Writes a WebView cookie through the platform `CookieManager`. `setCookie` builds the attribute
 * strings in a fixed order (value, path, domain, optional expiry, httponly, secure), fills in
 * defaults for an empty path or domain, and joins them with ";".
 */
package com.navercorp.android.selective.common.tools

import android.text.TextUtils
import android.util.Pair
import android.webkit.CookieManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Suppress("SameParameterValue")
object CommonCookieManager {

    /**
     * Shifts the time back by the zone's offset at the expiry time, so formatting in the default
     * zone prints UTC.
     * Example: at +9h, 21:00 local minus 9h prints 12:00 GMT.
     */
    private fun getExpire(expireDuration: Long): String {
        val timeZone = TimeZone.getDefault()
        val timeGMTOffset = timeZone.getOffset(Date().time + expireDuration)
        val formatDate = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US)
        return "${formatDate.format(Date().time + expireDuration - timeGMTOffset)} GMT"
    }

    /**
     * Example: pair ("a","b"), empty path and domain, expireDuration 0, both flags false gives
     * "a=b;path=/;domain=" followed by the default domain. No expires attribute is written, so the
     * browser treats it as a session cookie.
     */
    fun setCookie(
        url: String?,
        expireDuration: Long,
        cookie: Pair<String, String>,
        path: String,
        domain: String,
        httpOnly: Boolean,
        secure: Boolean
    ) {
        val cookies = mutableListOf<String>()
        cookies.add("${cookie.first}=${cookie.second}")
        if (TextUtils.isEmpty(path)) {
            cookies.add("path=/")
        } else {
            cookies.add("path=$path")
        }
        if (TextUtils.isEmpty(domain)) {
            cookies.add("domain=.service.example")
        } else {
            cookies.add("domain=$domain")
        }
        // A zero or negative duration writes no expiry at all.
        if (0 < expireDuration) {
            cookies.add("expires=${getExpire(expireDuration)}")
        }
        if (httpOnly) {
            cookies.add("httponly=true")
        }
        if (secure) {
            cookies.add("secure=true")
        }
        val finalCookie = TextUtils.join(";", cookies)
        CookieManager.getInstance().setCookie(url, finalCookie)
    }
}

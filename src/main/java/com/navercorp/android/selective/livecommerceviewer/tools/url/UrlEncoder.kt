/*
 * Percent-encodes a string as UTF-8: it first turns non-breaking spaces into plain spaces, then
 * encodes spaces as %20 instead of +. On an unsupported-encoding error it logs and returns
 * defaultValue, which is the input by default.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.url

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object UrlEncoder {
    @JvmOverloads
    fun encode(string: String, defaultValue: String = string): String {
        try {
            val encodedString = URLEncoder.encode(string.replace("\u00A0", " "), "UTF-8")
            return encodedString.replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            Logger.error(TAG, "input string :: $string", e)
            return defaultValue
        }
    }

    private const val TAG: String = "UrlEncoder"
}

/*
 * Percent-encodes a string as UTF-8 for URLs: no-break spaces become plain spaces, and spaces come
 * out as %20 instead of +.
 */
package com.navercorp.android.selective.common.tools

import org.apache.commons.lang3.StringUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object UrlEncoder {

    @JvmOverloads
    fun encode(string: String, defaultValue: String = string): String {
        return try {
            var result = string
            result = StringUtils.replace(result, "\u00a0", " ")
            result = URLEncoder.encode(result, "UTF-8")
            result = StringUtils.replace(result, "+", "%20")
            return result
        } catch (e: UnsupportedEncodingException) {
            Logger.e("UrlEncoder", "input string :: $string", e)
            defaultValue
        }
    }
}

/*
 * Describes outgoing HTTP calls without sending them. It supplies method names, content types and
 * timeout constants, and helpers that build header maps and URL-encoded form bodies. The get and
 * post factories return an HttpRequest, fixing the method and body and passing the caller's
 * remaining options through.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.player.PrismPlayer

class Http {
    companion object {
        const val HEAD = "HEAD"
        const val GET = "GET"
        const val POST = "POST"

        const val CONTENT_TYPE_JSON = "application/json"
        const val CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"

        const val API_TIMEOUT_MILLIS = 15_000L

        /**
         * These connect and read defaults are used by get and post when the caller omits a
         * timeout.
         */
        const val DEFAULT_CONNECT_TIMEOUT_MILLIS = 15_000
        const val DEFAULT_READ_TIMEOUT_MILLIS = 15_000

        @JvmStatic
        fun headers(vararg pairs: Pair<String, String>): Map<String, String> {
            // With duplicate keys, mapOf keeps the value of the last pair.
            return mapOf(*pairs)
        }

        @JvmStatic
        @JvmOverloads
        fun headers(
            userAgent: String? = PrismPlayer.requireConfig.userAgent,
            contentType: String? = null,
            extras: Map<String, String> = emptyMap()
        ): Map<String, String> {
            return mutableMapOf<String, String>().apply {
                if (userAgent != null) {
                    put("User-Agent", userAgent)
                }
                if (contentType != null) {
                    put("Content-Type", contentType)
                }
                // Extras are put last, so an extras entry with the exact key "User-Agent" or
                // "Content-Type" replaces the value set above.
                if (extras.isNotEmpty()) {
                    putAll(extras)
                }
            }
        }

        @JvmStatic
        fun formBody(vararg pairs: Pair<String, String>): String {
            val uriBuilder = Uri.Builder()
            // appendQueryParameter percent-encodes each key and value, so ("a","1"),("b","x y")
            // yields "a=1&b=x%20y".
            pairs.forEach { (key, value) -> uriBuilder.appendQueryParameter(key, value) }
            // With no pairs the query is null, and an empty string is returned instead.
            return uriBuilder.build().encodedQuery ?: ""
        }

        @JvmStatic
        @JvmOverloads
        fun get(
            url: String,
            headers: Map<String, String?> = emptyMap(),
            hmac: String? = null,
            allowCrossProtocolRedirects: Boolean = false,
            connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MILLIS,
            readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MILLIS,
            logging: String? = null,
            withCookie: Boolean = true,
            encodeQueries: Boolean = true,
        ): HttpRequest {
            // A GET always carries a null body.
            return HttpRequest(
                url = url,
                headers = headers,
                method = GET,
                body = null,
                hmac = hmac,
                allowCrossProtocolRedirects = allowCrossProtocolRedirects,
                connectTimeoutMillis = connectTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis,
                logging = logging,
                withCookie = withCookie,
                encodeQueries = encodeQueries
            )
        }

        @JvmStatic
        @JvmOverloads
        fun post(
            url: String,
            headers: Map<String, String?> = emptyMap(),
            body: String,
            hmac: String? = null,
            logging: String? = null,
            allowCrossProtocolRedirects: Boolean = false,
            connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MILLIS,
            readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MILLIS,
        ): HttpRequest {
            // withCookie and encodeQueries are not passed here, so HttpRequest's own defaults
            // apply to every POST.
            return HttpRequest(
                url = url,
                headers = headers,
                method = POST,
                body = body,
                hmac = hmac,
                allowCrossProtocolRedirects = allowCrossProtocolRedirects,
                connectTimeoutMillis = connectTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis,
                logging = logging
            )
        }
    }
}

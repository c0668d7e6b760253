/*
 * Turns configuration cookie strings, keyed by domain, into HttpCookie objects. It also offers
 * header lookups for Android, string and java.net URIs, which all end in CookieManager.getCookie.
 */
package com.naver.prismplayer.net

import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.naver.prismplayer.logger.Logger

import java.net.HttpCookie
import java.net.URI

private const val TAG = "CookieManager"

internal fun Map<String, String>.toHttpCookies(): MutableList<HttpCookie> {
    val cookies = mutableListOf<HttpCookie>()
    // Cookies from every domain are collected into one list, in the map's iteration order.
    entries.forEach { (domain, value) ->
        val httpCookies = httpCookiesOf(domain, value)
        cookies.addAll(httpCookies)
    }
    return cookies
}

@Suppress("unused")
fun getCookieForUri(uri: Uri): String? {
    return getCookieForString(uri.toString())
}

@Suppress("unused")
fun getCookieForString(uri: String): String? {
    // A malformed string makes the URI constructor throw URISyntaxException to the caller.
    return getCookieForJavaUri(URI(uri))
}

@Suppress("unused")
fun getCookieForJavaUri(uri: URI): String? {
    return CookieManager.getCookie(uri)
}

@VisibleForTesting
fun httpCookiesOf(domain: String, cookie: String): List<HttpCookie> {
    // Example: for domain "d.com", the string "a=1; b='x'; c" gives a=1, b=x and c with an empty
    // value, each with path "/" and version 1.
    return cookie.split(*charArrayOf(';'))
        .asSequence()
        .map { it.trim() }
        .map { it.split(*charArrayOf('='), limit = 2) }
        .mapNotNull {
            when (it.size) {
                1 -> {
                    val name = it[0].trim()
                    if (name.isNotEmpty()) {
                        name to ""
                    } else {
                        null
                    }
                }
                2 -> {
                    val name = it[0].trim()
                    val value = it[1].trim().stripQuotes()
                    // Pieces whose name is blank after trimming, such as "=x" or the empty piece
                    // after a trailing ';', are dropped.
                    if (name.isNotEmpty()) {
                        name to value
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
        .mapNotNull { (name, value) ->
            try {
                HttpCookie(name, value).apply {
                    this.domain = domain
                    this.path = "/"
                    this.version = 1
                }
            } catch (t: Throwable) {
                // HttpCookie rejects some names by throwing. Such a cookie is logged and skipped,
                // and the others in the string are still returned.
                Logger.warn(
                    TAG,
                    "Failed to parse cookie. name: '$name', message: '${t.message}'"
                )
                null
            }
        }
        .toList()
}

private fun String.stripQuotes(): String {
    // Strings of two characters or fewer come back unchanged, so a value of just "" keeps both
    // quote characters.
    if (length <= 2) {
        return this
    }
    // Only a matching pair of quotes at both ends is removed; mixed quotes like "x' are left as
    // they are.
    if (first() == '"' && last() == '"') {
        return substring(1, length - 1)
    }
    if (first() == '\'' && last() == '\'') {
        return substring(1, length - 1)
    }
    return this
}

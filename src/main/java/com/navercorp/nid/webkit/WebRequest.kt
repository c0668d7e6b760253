package com.navercorp.nid.webkit

import android.content.UriMatcher
import android.net.Uri

/**
 * Matches the URLs of one scheme (e.g. "intent").
 */
class WebRequest(private val scheme: String) : UriMatcher(NO_MATCH) {
    override fun match(uri: Uri): Int = if (scheme.equals(uri.scheme, ignoreCase = true)) 1 else NO_MATCH
}

package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.net.Uri
import java.net.URLDecoder
import java.net.URLEncoder

/*
 * Uri helpers of the viewer. They work as the player SDK's helpers of the same names
 * (com.naver.prismplayer.utils), so that the viewer's data classes do not need the player.
 */

/** Adds key=value when value is not null. */
internal fun Uri.Builder.appendQueryIfNotNull(key: String, value: String?): Uri.Builder = apply {
    if (value != null) appendQueryParameter(key, value)
}

/** Adds each pair whose value is not null, as text. */
internal fun Uri.Builder.appendQueries(vararg queries: Pair<String, Any?>): Uri.Builder = apply {
    queries.forEach { appendQueryIfNotNull(it.first, it.second?.toString()) }
}

/** A copy of this uri changed by [block]. */
internal fun Uri.buildUriWith(block: Uri.Builder.() -> Unit): Uri = buildUpon().apply(block).build()

/**
 * This uri without the query parameters named in [names]. A key is dropped if its raw, decoded or
 * encoded form is in names; the other pairs are kept as they were encoded.
 */
internal fun Uri.removeQueryParams(vararg names: String): Uri {
    val query = encodedQuery
    if (query.isNullOrEmpty()) return this
    val kept = query.split('&').filter { pair ->
        val key = pair.substringBefore('=')
        val decodedKey = runCatching { URLDecoder.decode(key, "UTF-8") }.getOrDefault(key)
        val encodedKey = URLEncoder.encode(key, "UTF-8")
        key !in names && decodedKey !in names && encodedKey !in names
    }
    return buildUpon().clearQuery().encodedQuery(kept.joinToString("&")).build()
}

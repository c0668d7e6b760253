package com.naver.prismplayer.api

import android.net.Uri

/**
 * An http(s) URL taken apart from a [Uri]; its text is the URL with the query percent-encoded
 * (or kept as given when encodeQueries is false).
 */
class HttpUrl private constructor(private val url: String) {

    override fun equals(other: Any?): Boolean = other is HttpUrl && other.url == url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = url

    /** The path of the URL, or null when it has none. */
    val path: String?
        get() = Uri.parse(url).path

    /** A builder that starts from this URL (its queries encoded as they are). */
    fun buildUpon(): Builder = Builder(Uri.parse(url), false)

    class Builder internal constructor(private var uri: Uri, private val encodeQueries: Boolean) {

        /** Replaces the path (null: none). */
        fun path(path: String?): Builder = apply {
            uri = uri.buildUpon().path(path).build()
        }

        /** Replaces the queries with [params] (null: no query). */
        fun queryParams(params: Map<String, String>?): Builder = apply {
            val builder = uri.buildUpon().clearQuery()
            params?.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
            uri = builder.build()
        }

        fun build(): HttpUrl {
            if (!encodeQueries) {
                return HttpUrl(uri.toString())
            }
            val builder = uri.buildUpon().clearQuery()
            for (name in uri.queryParameterNames) {
                for (value in uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value)
                }
            }
            return HttpUrl(builder.build().toString())
        }
    }

    companion object {
        @JvmField
        val EMPTY = HttpUrl("")

        /**
         * Null unless the uri is an http or https URL with a host.
         */
        @JvmStatic
        fun newBuilder(uri: Uri, encodeQueries: Boolean = true): Builder? {
            val scheme = uri.scheme?.lowercase()
            if ((scheme != "http" && scheme != "https") || uri.host.isNullOrEmpty()) {
                return null
            }
            return Builder(uri, encodeQueries)
        }
    }
}

package com.naver.exoplayer.upstream

import android.net.Uri

/**
 * Decides whether a data source handles a URI itself.
 */
fun interface UriFilter {

    fun accept(uri: Uri): Boolean

    companion object {
        /** HLS playlists: the URIs whose playlists can be merged into one. */
        @JvmField
        val CONCATENATION = UriFilter { uri -> uri.hasExtension("m3u8") }

        /** Every URI. */
        @JvmField
        val ALL = UriFilter { true }

        internal fun Uri.hasExtension(vararg extensions: String): Boolean {
            val path = lastPathSegment ?: return false
            return extensions.any { path.endsWith(".$it", ignoreCase = true) }
        }
    }
}

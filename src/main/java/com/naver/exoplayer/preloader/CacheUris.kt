/*
 * Builds and parses cache keys for media by reducing a URI to its path and tagging it with query
 * parameters. getCachePath keeps only uri.path, so scheme, host and the original query are
 * dropped. It then adds cache_content_id and, on request, media_sequence. getCacheKey uses that
 * path unless the DataSpec already carries a non-empty key. getCacheContentId reads the id back
 * from a key built this way.
 */
package com.naver.exoplayer.preloader

import android.net.Uri
import androidx.media3.datasource.DataSpec

internal object CacheUris {
    private fun appendId(uri: Uri, id: String): Uri =
        if (uri != Uri.EMPTY && id.isNotEmpty()) {
            uri.buildUpon().appendQueryParameter("cache_content_id", id).build()
        } else uri
    private fun appendIdToPath(path: String, id: String): String =
        if (path.isNotEmpty() && id.isNotEmpty()) {
            appendId(Uri.parse(path), id).toString()
        } else path

    private fun appendMediaSequence(uri: Uri, mediaSequence: Long): Uri =
        if (uri != Uri.EMPTY && mediaSequence >= 0) {
            uri.buildUpon().appendQueryParameter("media_sequence", mediaSequence.toString()).build()
        } else uri

    private fun appendMediaSequenceToPath(path: String, mediaSequence: Long): String =
        if (path.isNotEmpty() && mediaSequence >= 0) {
            appendMediaSequence(Uri.parse(path), mediaSequence).toString()
        } else path

    fun getCachePath(uri: Uri, id: String, withMediaSequence: Boolean = false): String {
        var path = uri.path ?: return uri.toString()
        if (id.isNotEmpty()) {
            path = appendIdToPath(path, id)
        }
        if (withMediaSequence) {
            // A missing or non-numeric sequence parameter becomes -1, which leaves the path
            // untagged.
            val mediaSequence = uri.getQueryParameter("__prismplayer__hls_media_sequence")?.toLongOrNull() ?: -1L
            if (mediaSequence >= 0) {
                path = appendMediaSequenceToPath(path, mediaSequence)
            }
        }
        return path
    }

    fun getCacheKey(spec: DataSpec, id: String, withMediaSequence: Boolean = false) =
        spec.key?.takeIf { it.isNotEmpty() } ?: getCachePath(spec.uri, id, withMediaSequence)

    fun getCacheContentId(uri: Uri?): String? {
        return uri?.getQueryParameter("cache_content_id")
    }

    fun getCacheContentIdFromPath(path: String?): String? {
        return if (path.isNullOrEmpty()) null else getCacheContentId(Uri.parse(path))
    }
}

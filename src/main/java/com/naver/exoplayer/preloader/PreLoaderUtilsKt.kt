/*
 * Extension helpers that classify a cache span by the file extension at the end of its key's path.
 */
package com.naver.exoplayer.preloader

import androidx.media3.datasource.cache.CacheSpan
import com.naver.prismplayer.utils.parseUri
import com.naver.prismplayer.utils.toLowerCaseUs

private const val SPAN_EXT_M3U8 = "m3u8"
private const val MP4_EXT = "mp4"
private const val MPD_EXT = "mpd"
private const val TS_EXT = "ts"

fun CacheSpan.spanExtension(): String {
    return keyExtension()
}

fun CacheSpan.isPreloadable(): Boolean {
    return isWholeMediaSpan()
}

fun CacheSpan?.formatSpan(): String {
    return this?.run {
        "@$position/$length $key"
    } ?: "null"
}

/**
 * Takes the text after the last dot of the last path segment, lower-cased: a key ending in seg.TS
 * gives ts, and a segment with no dot gives an empty string.
 */
private fun CacheSpan.keyExtension(): String {
    val uri = key.parseUri()
    return uri.lastPathSegment?.let { segment ->
        segment.lastIndexOf('.').let {
            if (it < 0) ""
            else segment.substring(it + 1).toLowerCaseUs()
        }
    }.orEmpty()
}

/**
 * An mp4 span counts as whole only from position 0; mpd and m3u8 spans always count, and ts and
 * other spans never do.
 */
private fun CacheSpan.isWholeMediaSpan(): Boolean {
    return when (keyExtension()) {
        MP4_EXT -> position == 0L
        MPD_EXT, SPAN_EXT_M3U8 -> true
        else -> false
    }
}

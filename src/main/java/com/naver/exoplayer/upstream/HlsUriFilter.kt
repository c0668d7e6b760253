package com.naver.exoplayer.upstream

import com.naver.exoplayer.upstream.UriFilter.Companion.hasExtension

/**
 * Matches the URIs of HLS playlists (`.m3u8`).
 */
object HlsUriFilter {

    @JvmField
    val matcher = UriFilter { uri -> uri.hasExtension("m3u8") }
}

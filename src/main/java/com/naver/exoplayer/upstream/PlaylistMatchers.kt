package com.naver.exoplayer.upstream

import com.naver.exoplayer.upstream.UriFilter.Companion.hasExtension

/**
 * The URIs whose content [PlaylistDataSource] rewrites.
 */
object PlaylistMatchers {

    /** HLS playlists. */
    @JvmField
    val HLS = HlsUriFilter.matcher

    /** DASH manifests. */
    @JvmField
    val DASH = UriFilter { uri -> uri.hasExtension("mpd") }

    /** HLS playlists and DASH manifests. */
    @JvmField
    val DEFAULT = UriFilter { uri -> HLS.accept(uri) || DASH.accept(uri) }
}

package com.naver.prismplayer.manifest.hls

/**
 * An HLS presentation the player builds itself: the multivariant playlist named [name] and the
 * media playlists it lists, keyed by their file names.
 */
data class HlsManifest(
    val name: String,
    val mediaParams: Map<String, HlsMediaParam> = emptyMap()
)

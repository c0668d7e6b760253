package com.naver.prismplayer.manifest.hls

/**
 * An HLS presentation the player builds itself: the multivariant playlist at [uri] and the media
 * playlists it lists ([mediaParams], keyed by their URIs), with the group ids and the version its
 * multivariant playlist is written with.
 */
data class HlsManifest(
    val uri: String,
    val mediaParams: Map<String, HlsMediaParam> = emptyMap(),
    val audioGroupId: String? = null,
    val subtitleGroupId: String? = null,
    val version: Int = 6
) {
    /**
     * The URIs of the media playlists (the variants and renditions) it lists.
     */
    val variantUris: Set<String>
        get() = mediaParams.keys
}

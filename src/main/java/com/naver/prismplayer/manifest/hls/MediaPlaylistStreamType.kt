package com.naver.prismplayer.manifest.hls

/**
 * What a media playlist carries: video variants or audio renditions.
 */
enum class MediaPlaylistStreamType {
    UNKNOWN,
    VIDEO,
    AUDIO
}

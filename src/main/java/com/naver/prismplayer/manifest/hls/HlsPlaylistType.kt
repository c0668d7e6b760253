package com.naver.prismplayer.manifest.hls

/**
 * #EXT-X-PLAYLIST-TYPE of a media playlist; LIVE writes no type tag.
 */
enum class HlsPlaylistType {
    VOD,
    EVENT,
    LIVE
}

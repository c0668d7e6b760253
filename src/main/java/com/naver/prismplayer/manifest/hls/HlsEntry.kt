package com.naver.prismplayer.manifest.hls

/**
 * One entry of a media playlist the player writes (a segment with its tags), as playlist text.
 */
abstract class HlsEntry {
    abstract fun render(): String
}

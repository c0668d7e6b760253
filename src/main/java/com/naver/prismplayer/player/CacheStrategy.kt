package com.naver.prismplayer.player

/**
 * How playback uses the player's cache: whether data may be read from it and written to it
 * (PlaybackParams.cacheStrategy; the data source factories read [canRead] / [canWrite]). Only
 * [NONE] is named by the code: neither reads nor writes.
 */
enum class CacheStrategy(val canRead: Boolean, val canWrite: Boolean) {
    NONE(false, false)
}

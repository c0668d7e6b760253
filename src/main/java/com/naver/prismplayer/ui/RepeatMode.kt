package com.naver.prismplayer.ui

/**
 * How the playlist repeats: not at all, the current video, or the whole list.
 */
enum class RepeatMode {
    NONE,
    ONE,
    ALL
}

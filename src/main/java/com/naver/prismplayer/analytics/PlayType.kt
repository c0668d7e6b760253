package com.naver.prismplayer.analytics

/**
 * 재생 유형: in the page's own player, in a popup, or not known.
 */
enum class PlayType {
    UNKNOWN,
    NORMAL,
    POPUP
}

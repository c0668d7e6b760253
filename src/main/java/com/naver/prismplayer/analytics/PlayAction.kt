package com.naver.prismplayer.analytics

/**
 * How a play was started: by the player itself (autoplay) or by the user.
 */
enum class PlayAction {
    AUTO,
    MANUAL
}

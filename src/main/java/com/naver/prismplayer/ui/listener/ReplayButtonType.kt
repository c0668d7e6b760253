package com.naver.prismplayer.ui.listener

/**
 * The kind of replay button shown; the order is the index of the replayButtonType attribute.
 */
enum class ReplayButtonType {
    NONE,
    REPLAY,
    NEXT_VIDEO,
    ERROR
}

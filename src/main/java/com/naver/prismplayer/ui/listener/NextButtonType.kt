package com.naver.prismplayer.ui.listener

/**
 * Where the next button is shown: not at all, on the next video view, or on the overlay.
 */
enum class NextButtonType {
    NONE,
    NEXT_VIDEO,
    OVERLAY
}

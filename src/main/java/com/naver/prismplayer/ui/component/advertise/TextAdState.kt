package com.naver.prismplayer.ui.component.advertise

/**
 * The state of a text banner ad: not shown, opened, folded to its button, or closed by the user.
 */
enum class TextAdState {
    NONE,
    OPENED,
    FOLDED,
    CLOSED
}

package com.naver.prismplayer.ui.component

/**
 * The side of a double tap: left seeks back, right seeks forward. The order is the index of the
 * doubleTapAction attribute.
 */
enum class DoubleTapAction {
    LEFT,
    RIGHT
}

package com.naver.prismplayer.video

/**
 * How a projected (360) video is shown: flat on the screen, or split for a VR headset.
 */
enum class DisplayMode {
    NORMAL,
    VR
}

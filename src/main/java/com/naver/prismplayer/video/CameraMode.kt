package com.naver.prismplayer.video

/**
 * How the camera of a projected (360) video moves.
 */
enum class CameraMode {
    NORMAL
}

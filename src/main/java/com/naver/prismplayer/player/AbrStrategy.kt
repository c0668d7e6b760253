package com.naver.prismplayer.player

/**
 * How the adaptive track selection picks a quality ([PlaybackParams.abrStrategy]): by the measured bandwidth.
 */
enum class AbrStrategy {
    BANDWIDTH
}

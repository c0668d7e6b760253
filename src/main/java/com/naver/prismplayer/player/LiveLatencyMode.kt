package com.naver.prismplayer.player

/**
 * How far behind the live edge a live stream plays: the low-latency stream when the source has
 * one, otherwise the regular one at reduced latency.
 */
enum class LiveLatencyMode {
    LOW_LATENCY,
    REDUCED_LATENCY
}

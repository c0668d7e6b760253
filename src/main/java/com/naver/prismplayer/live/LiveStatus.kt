package com.naver.prismplayer.live

/**
 * Where a live broadcast stands, as the live status API names it (matched by name, ignoring case).
 */
enum class LiveStatus {
    BOOKED,
    STARTED,
    STOPPED,
    ENDED
}

package com.naver.prismplayer

/**
 * Settings of the VOD play info's value pairs (api.playinfo.IntPair).
 */
object VideoSourceLoader {
    object Defaults {
        /** The second value of a pair that names only the first. */
        const val DEFAULT_SECOND = 1
    }
}

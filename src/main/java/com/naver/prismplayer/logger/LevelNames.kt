package com.naver.prismplayer.logger

/**
 * The one-letter logcat name of a level: V, D, I, W, E or A; anything else is shown as its number.
 */
internal fun Int.toLevelName(): String = when (this) {
    Logger.LEVEL_VERBOSE -> "V"
    Logger.LEVEL_DEBUG -> "D"
    Logger.LEVEL_INFO -> "I"
    Logger.LEVEL_WARN -> "W"
    Logger.LEVEL_ERROR -> "E"
    Logger.LEVEL_ASSERT -> "A"
    else -> toString()
}

package com.naver.prismplayer.player.quality

import kotlin.math.abs

private val STANDARD_RESOLUTIONS = intArrayOf(144, 240, 270, 360, 480, 540, 720, 1080, 1440, 2160, 4320)

/**
 * The standard resolution a video's shorter side is listed under: the nearest of 144p ... 4320p
 * (1078 gives 1080); zero or less stays as given.
 */
fun resolutionOf(size: Int): Int {
    if (size <= 0) {
        return size
    }
    return STANDARD_RESOLUTIONS.minByOrNull { abs(it - size) } ?: size
}

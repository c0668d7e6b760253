package com.naver.prismplayer.player.quality

import kotlin.math.min

/**
 * The video quality of the older player interface: a video track given by size, frame rate,
 * bitrate and bandwidth, listed under the resolution of its shorter side.
 */
open class VideoQuality @JvmOverloads constructor(
    id: String,
    index: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val frameRate: Float = 0f,
    val bitrate: Int = 0,
    val bandwidth: Int = 0,
    val isSelected: Boolean = false,
    displayName: String = ""
) : QualityTrack(id = id, index = index, displayName = displayName) {
    val resolution: Int
        get() = if (min(width, height) > 0) min(width, height) else 0

    companion object {
        @JvmField
        val EMPTY = VideoQuality("video_empty")
    }
}

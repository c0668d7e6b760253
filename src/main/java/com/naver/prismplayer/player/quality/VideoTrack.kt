package com.naver.prismplayer.player.quality

import kotlin.math.min

/**
 * A video track: its size, frame rate and bitrate, the resolution it is listed under (the shorter
 * side unless given), its selection flags and formats.
 */
open class VideoTrack @JvmOverloads constructor(
    id: String,
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val frameRate: Float = 0f,
    val selectionFlags: Int = 0,
    val streamSelection: Boolean = false,
    val label: String? = null,
    val sampleMimeType: String? = null,
    val codecFlag: String? = null,
    val containerMimeType: String? = null,
    codecs: String? = null,
    val resolution: Int = if (min(width, height) > 0) min(width, height) else 0,
    val version: Int = 0,
    val flag: Int = selectionFlags,
    val isSpecial: Boolean = streamSelection,
    val isSelected: Boolean = (flag and FLAG_SELECTED) != 0,
    index: Int = 0,
    language: String? = null
) : QualityTrack(
    id = id,
    index = index,
    displayName = label ?: if (resolution > 0) "${resolution}p" else "AUTO",
    isAuto = isSpecial,
    mimeType = sampleMimeType,
    codecs = codecs ?: codecFlag,
    language = language
) {
    /**
     * The adaptive (automatic) entry of a track list.
     */
    val isAdaptive: Boolean
        get() = isSpecial

    override fun toString(): String =
        super.toString() + ", bitrate=$bitrate, width=$width, height=$height, frameRate=$frameRate, resolution=$resolution)"

    companion object {
        /**
         * The flag bit the track lists set on the selected entry.
         */
        const val FLAG_SELECTED = 2
    }
}

/**
 * The video track under the name most of the player code uses.
 */
typealias VideoQuality2 = VideoTrack

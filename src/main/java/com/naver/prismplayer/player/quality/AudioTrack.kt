package com.naver.prismplayer.player.quality

import androidx.media3.common.C

/**
 * An audio track: bitrate, language and label, channels and sample rate, selection flags and
 * formats.
 */
open class AudioTrack @JvmOverloads constructor(
    id: String,
    val bitrate: Int = 0,
    language: String? = null,
    val label: String? = null,
    val channelCount: Int = 0,
    val selectionFlags: Int = 0,
    val streamSelection: Boolean = false,
    val sampleMimeType: String? = null,
    codecs: String? = null,
    val sampleRate: Int = 0,
    val containerMimeType: String? = null,
    val audioCodecs: String? = null,
    val flag: Int = selectionFlags,
    val isAdaptive: Boolean = false,
    val isSpecial: Boolean = streamSelection || isAdaptive,
    val isSelected: Boolean = (flag and VideoTrack.FLAG_SELECTED) != 0,
    index: Int = 0
) : QualityTrack(
    id = id,
    index = index,
    displayName = label ?: language.orEmpty(),
    isAuto = isSpecial,
    mimeType = sampleMimeType,
    codecs = codecs ?: audioCodecs,
    language = language
) {
    /** The track is flagged as the default one (selection flag 1, C.SELECTION_FLAG_DEFAULT). */
    val isDefault: Boolean
        get() = (selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0

    override fun toString(): String =
        super.toString() + ", bitrate=$bitrate, channelCount=$channelCount, sampleRate=$sampleRate)"
}

/**
 * The audio track under the name most of the player code uses.
 */
typealias AudioTrack2 = AudioTrack

package com.naver.prismplayer.player.quality

import com.naver.prismplayer.utils.adaptiveTrackIdOf

/**
 * A whole-file variant of a media (the progressive audio that goes with the video of one
 * [resolution], as the VOD play API lists it for downloads), with the key its secure address
 * needs.
 */
open class TrackVariant @JvmOverloads constructor(
    id: String,
    val bitrate: Int = 0,
    val resolution: Int = 0,
    val secureKey: String? = null,
    val containerMimeType: String? = null,
    label: String? = null,
    codecs: String? = null,
    language: String? = null,
    index: Int = 0
) : QualityTrack(
    id = id,
    index = index,
    displayName = label ?: if (resolution > 0) "${resolution}p" else "",
    codecs = codecs,
    language = language
) {
    fun copyWithLabel(label: String): TrackVariant =
        TrackVariant(id, bitrate, resolution, secureKey, containerMimeType, label, codecs, language, index)
            .also { it.extras.putAll(extras) }

    override fun toString(): String =
        super.toString() + ", bitrate=$bitrate, resolution=$resolution)"
}

/**
 * The adaptive (automatic) track of the stream set [groupIndex]: audio or video.
 */
fun adaptiveTrackOf(groupIndex: Int, isAudio: Boolean = false): QualityTrack =
    if (isAudio) {
        AudioTrack(adaptiveTrackIdOf(groupIndex), isAdaptive = true)
    } else {
        VideoTrack(adaptiveTrackIdOf(groupIndex), streamSelection = true)
    }

/**
 * The track of a progressive (single file) stream, the [index]th of its media; its size is not
 * known before the file is read.
 */
fun progressiveTrackOf(index: Int): QualityTrack =
    VideoTrack("progressive_$index", label = "AUTO", streamSelection = true, index = index)

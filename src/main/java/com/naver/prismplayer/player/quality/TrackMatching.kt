package com.naver.prismplayer.player.quality

import com.naver.prismplayer.logger.Logger
import kotlin.math.round

/**
 * What a track list is ordered by when a requested track is matched to the nearest one: the
 * resolution of a video track.
 */
val VideoTrack.sortKey: Int
    get() = resolution

/**
 * What a track list is ordered by when a requested track is matched to the nearest one: the
 * bitrate of an audio track.
 */
val AudioTrack.sortKey: Int
    get() = bitrate

/**
 * The container MIME type of a video or audio track; other tracks have none.
 */
val QualityTrack.containerMimeType: String?
    get() = when (this) {
        is VideoTrack -> containerMimeType
        is AudioTrack -> containerMimeType
        else -> null
    }

/**
 * How well this track matches a requested [other] one, as HlsQuality.matchScore weighs it: MIME
 * type 12, codecs 10, size 4, bitrate 4, frame rate 1 (only fields set on [other] count); two
 * automatic (adaptive) tracks score 100.
 */
fun VideoTrack.matchScore(other: VideoTrack): Int {
    if (other.isAuto && isAuto) return 100
    var score = 0
    if (!other.mimeType.isNullOrEmpty() && mimeType == other.mimeType) score += 12
    if (other.codecs != null && codecs == other.codecs) score += 10
    if (other.width > 0 && other.height > 0 && width == other.width && height == other.height) score += 4
    if (other.bitrate > 0 && bitrate == other.bitrate) score += 4
    if (other.frameRate > 0 && frameRate > 0 && round(frameRate) == round(other.frameRate)) score++
    return score.coerceAtMost(100)
}

/**
 * How well this audio track matches a requested [other] one: MIME type 12, codecs 10, language 4,
 * bitrate 4, channel count 1 (only fields set on [other] count); two automatic tracks score 100.
 */
fun AudioTrack.matchScore(other: AudioTrack): Int {
    if (other.isAuto && isAuto) return 100
    var score = 0
    if (!other.mimeType.isNullOrEmpty() && mimeType == other.mimeType) score += 12
    if (other.codecs != null && codecs == other.codecs) score += 10
    if (other.language != null && language == other.language) score += 4
    if (other.bitrate > 0 && bitrate == other.bitrate) score += 4
    if (other.channelCount > 0 && channelCount == other.channelCount) score++
    return score.coerceAtMost(100)
}

/**
 * A copy of a video track with another selection [flag] or [bitrate] (the rest kept).
 */
class VideoTrackBuilder(private val track: VideoTrack) {
    private var flag = track.flag
    private var bitrate = track.bitrate

    fun setFlag(flag: Int) = apply { this.flag = flag }

    fun bitrate(bitrate: Int) = apply { this.bitrate = bitrate }

    fun build(): VideoTrack = with(track) {
        VideoTrack(
            id, this@VideoTrackBuilder.bitrate, width, height, frameRate, selectionFlags, streamSelection, label, sampleMimeType,
            codecFlag, containerMimeType, codecs, resolution, version, flag = this@VideoTrackBuilder.flag,
            isSpecial = isSpecial, index = index, language = language
        )
    }
}

fun VideoTrack.toBuilder() = VideoTrackBuilder(this)

/**
 * A copy of an audio track with another selection [flag] (the rest kept).
 */
class AudioTrackBuilder(private val track: AudioTrack) {
    private var flag = track.flag

    fun setFlag(flag: Int) = apply { this.flag = flag }

    fun build(): AudioTrack = with(track) {
        AudioTrack(
            id, bitrate, language, label, channelCount, selectionFlags, streamSelection, sampleMimeType, codecs,
            sampleRate, containerMimeType, audioCodecs, flag = this@AudioTrackBuilder.flag, isAdaptive = isAdaptive,
            isSpecial = isSpecial, index = index
        )
    }
}

fun AudioTrack.toBuilder() = AudioTrackBuilder(this)

/**
 * Logs a track list under [tag], one track a line after a [title] line, each indented by [indent].
 */
fun logTracks(tracks: List<QualityTrack>, tag: String, indent: String, title: String) {
    if (!Logger.isEnabled) return
    Logger.debug(tag, "$title (${tracks.size})")
    tracks.forEachIndexed { index, track ->
        Logger.debug(tag, "$indent#$index $track")
    }
}

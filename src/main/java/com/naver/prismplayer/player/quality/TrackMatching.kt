package com.naver.prismplayer.player.quality

import com.naver.prismplayer.HdrType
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
 * A copy of a track with some fields changed (the rest kept, the track's kind too): what the
 * player's track lists set on a track they rebuild (selection flag, bitrate, shown label, rank,
 * language, MIME type, channels, sample rate, HDR type).
 */
class TrackCopyBuilder(private val track: QualityTrack) {
    private var flag: Int? = null
    private var bitrate: Int? = null
    private var label: String? = null
    private var rank: Int? = null
    private var language: String? = null
    private var mimeType: String? = null
    private var channelCount: Int? = null
    private var sampleRate: Int? = null
    private var hdrType: HdrType? = null

    fun setFlag(flag: Int) = apply { this.flag = flag }

    fun bitrate(bitrate: Int) = apply { this.bitrate = bitrate }

    fun setBitrate(bitrate: Int) = apply { this.bitrate = bitrate }

    fun setMediaLabel(label: String?) = apply { this.label = label }

    fun setLabel(label: String?) = apply { this.label = label }

    fun setQuality(quality: Int) = apply { this.rank = quality }

    fun setLanguage(language: String?) = apply { this.language = language }

    fun setMimeType(mimeType: String?) = apply { this.mimeType = mimeType }

    fun setChannelCount(channelCount: Int) = apply { this.channelCount = channelCount }

    fun setSampleRate(sampleRate: Int) = apply { this.sampleRate = sampleRate }

    fun setHdrType(hdrType: HdrType) = apply { this.hdrType = hdrType }

    fun build(): QualityTrack = when (val t = track) {
        is VideoTrack -> VideoTrack(
            t.id, bitrate ?: t.bitrate, t.width, t.height, t.frameRate, t.selectionFlags, t.streamSelection,
            label ?: t.label, mimeType ?: t.sampleMimeType, t.codecFlag, t.containerMimeType, t.codecs, t.resolution,
            t.version, flag ?: t.flag, t.isSpecial, index = t.index, language = language ?: t.language
        )
        is AudioTrack -> AudioTrack(
            t.id, bitrate ?: t.bitrate, language ?: t.language, label ?: t.label, channelCount ?: t.channelCount,
            t.selectionFlags, t.streamSelection, mimeType ?: t.sampleMimeType, t.codecs, sampleRate ?: t.sampleRate,
            t.containerMimeType, t.audioCodecs, flag ?: t.flag, t.isAdaptive, t.isSpecial, index = t.index
        )
        is TextTrack -> TextTrack(t.id, label ?: t.label, language ?: t.language, t.selectionFlags, t.containerMimeType)
        else -> t.buildUpon()
            .setDisplayName(label ?: t.displayName)
            .setLanguage(language ?: t.language)
            .setMimeType(mimeType ?: t.mimeType)
            .build()
    }.also { copy ->
        copy.extras.putAll(track.extras)
        (rank ?: track.rank.takeIf { it != 0 })?.let { copy.extras[KEY_QUALITY] = it }
        hdrType?.let { copy.extras[KEY_HDR_TYPE] = it }
    }
}

fun QualityTrack.toBuilder() = TrackCopyBuilder(this)

private const val KEY_QUALITY = "prism.track.quality"
private const val KEY_HDR_TYPE = "prism.track.hdr_type"

/**
 * The quality score a track list is ordered by (set through [TrackCopyBuilder.setQuality]); the
 * track's rank, or its resolution for a video track without one.
 */
val QualityTrack.quality: Int
    get() = extras[KEY_QUALITY] as? Int ?: rank.takeIf { it != 0 } ?: (this as? VideoTrack)?.resolution ?: 0

/**
 * The HDR type of a video track: the one set on it (from its colour info or its variant), else
 * Dolby Vision for Dolby Vision video, else none.
 */
val VideoTrack.hdrType: HdrType
    get() = extras[KEY_HDR_TYPE] as? HdrType
        ?: if (sampleMimeType == "video/dolby-vision" || mimeType == "video/dolby-vision") HdrType.DOLBY_VISION else HdrType.NONE

/**
 * The bitrate of a video or audio track; other tracks have none (0).
 */
val QualityTrack.bitrate: Int
    get() = when (this) {
        is VideoTrack -> bitrate
        is AudioTrack -> bitrate
        else -> 0
    }

/**
 * Whether the track carries audio only.
 */
fun QualityTrack.isAudioOnly(): Boolean = this is AudioTrack

fun VideoTrack.getScore(other: VideoTrack): Int = matchScore(other)

fun AudioTrack.getScore(other: AudioTrack): Int = matchScore(other)

/**
 * The automatic (adaptive) entry of a track list of the stream set [groupIndex]: audio or video.
 */
fun autoTrack(groupIndex: Int, audio: Boolean): QualityTrack {
    val id = "track:${if (audio) "audio" else "video"}?groupIndex=$groupIndex&trackIndex=-1&extraId=adaptive"
    return if (audio) {
        AudioTrack(id, isAdaptive = true)
    } else {
        VideoTrack(id, streamSelection = true)
    }
}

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

/**
 * The track type of a track (0 video, 1 audio, 2 text, 3 any other, a multi-track entry), as
 * the selected-track maps are keyed.
 */
fun QualityTrack.toTrackType(): Int = when (this) {
    is VideoTrack -> 0
    is AudioTrack -> 1
    is TextTrack -> 2
    else -> 3
}

/**
 * Whether the track is flagged as the default one of its kind (the default selection flag of a
 * video or audio track; other tracks never are).
 */
val QualityTrack.isDefault: Boolean
    get() = when (this) {
        is VideoTrack -> selectionFlags and androidx.media3.common.C.SELECTION_FLAG_DEFAULT != 0
        is AudioTrack -> selectionFlags and androidx.media3.common.C.SELECTION_FLAG_DEFAULT != 0
        else -> false
    }

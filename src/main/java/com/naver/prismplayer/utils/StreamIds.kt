package com.naver.prismplayer.utils

import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackVariant
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.Player
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The id of a media's stream set at [index]: the index itself, as [MediaUtils] names the sets (the
 * protocol does not enter it).
 */
@Suppress("UNUSED_PARAMETER")
fun streamSetIdOf(index: Int, protocol: MediaStreamProtocol? = null): String = index.toString()

/**
 * The id of the adaptive (automatic) track of the stream set at [index].
 */
fun adaptiveTrackIdOf(index: Int): String = "stream_${index}_${Player.Constants.ADAPTIVE}"

/**
 * The name an audio track is listed under: "AUTO" for the adaptive one, else its language (when
 * known), its bitrate in kbps and its channel layout, e.g. "128kbps Stereo".
 */
fun audioTrackNameOf(isAdaptive: Boolean, language: String?, bitrate: Int, channelCount: Int): String {
    if (isAdaptive) {
        return "AUTO"
    }
    val channels = when {
        channelCount <= 0 -> null
        channelCount == 1 -> "Mono"
        channelCount == 2 -> "Stereo"
        channelCount == 6 -> "5.1"
        channelCount == 8 -> "7.1"
        else -> "${channelCount}ch"
    }
    return listOfNotNull(
        language?.takeIf { it.isNotEmpty() },
        if (bitrate > 0) "${bitrate / 1000}kbps" else null,
        channels
    ).joinToString(" ")
}

private val ISO_DATE_TIME_PATTERNS = arrayOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd HH:mm:ss"
)

/**
 * An ISO 8601 date-time ("2024-05-01T20:00:00+09:00", "…Z", with or without millis) as epoch
 * milliseconds; null when the text is none of these forms. Without an offset the device's zone
 * applies.
 */
fun String.toEpochMillis(): Long? {
    for (pattern in ISO_DATE_TIME_PATTERNS) {
        try {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            return format.parse(this)?.time ?: continue
        } catch (e: ParseException) {
            // next pattern
        } catch (e: IllegalArgumentException) {
            // pattern not supported here: next one
        }
    }
    return null
}

/**
 * A date-time as [toEpochMillis] reads it, or 0 when there is none.
 */
fun parseDateTimeMs(text: String): Long = text.toEpochMillis() ?: 0L

/**
 * The codecs of an RFC 6381 list ("avc1.64001f,mp4a.40.2"), trimmed; none for null or blank.
 */
fun splitCodecs(codecs: String?): List<String> =
    codecs?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

/**
 * The last segment of a URL path ("/v/index.m3u8" gives "index.m3u8"), or "" when there is none.
 */
fun String?.lastPathSegment(): String = this?.trimEnd('/')?.substringAfterLast('/') ?: ""

/**
 * The name a stream's track is listed under: the video resolution ("1080p"), with [postfix] for a
 * second stream of the same resolution; other tracks keep their own name. A media without a
 * display dimension (DIMENSION_EMPTY) lists every track by its own name.
 */
fun displayNameOf(
    track: QualityTrack,
    dimensionType: MediaDimensionType,
    postfix: String = ""
): String {
    val resolution = when (track) {
        is VideoTrack -> track.resolution
        is TrackVariant -> track.resolution
        else -> 0
    }
    return if (resolution > 0 && dimensionType == MediaDimensionType.DIMENSION_NORMAL) {
        "${resolution}p$postfix"
    } else {
        track.displayName + postfix
    }
}

package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackVariant
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.parseUri

/**
 * The DASH play info of the VOD play API 3 ([MPDParser] reads it): a DASH manifest whose periods
 * carry, besides their adaptation sets, the video's meta ([VideoMeta], a supplemental property of
 * the period) and the progressive file ([Period.href]). [body] is the manifest text itself, which
 * the player serves for the DASH stream set it builds.
 */
data class MPD(
    val videoId: String? = null,
    val dynamic: Boolean = false,
    val expireTime: String? = null,
    val periods: List<Period> = emptyList(),
    val body: String? = null
)

/**
 * Start and duration of a period in milliseconds; the duration is -1 when the manifest gives none.
 */
data class PeriodRange(
    val startTimeMs: Long,
    val durationMs: Long
)

data class Period(
    val id: String? = null,
    val startMs: Long = 0L,
    val durationMs: Long = -1L,
    /** The progressive (single file) address of the period's video, if it has one. */
    val href: String? = null,
    val adaptationSets: List<AdaptationSet> = emptyList(),
    val supplementalProperties: List<Any>? = null
) {
    fun range(): PeriodRange = PeriodRange(startMs, durationMs)
}

data class AdaptationSet(
    val id: String? = null,
    val mimeType: String? = null,
    /** The address of the HLS master playlist (or DASH manifest) that lists this set. */
    val manifestUrl: String? = null,
    val roles: List<Role>? = null,
    val representations: List<Representation> = emptyList()
)

data class Representation(
    val id: String,
    val track: QualityTrack,
    val contentProtections: List<ContentProtection>? = null,
    val baseURL: BaseURL? = null,
    /** The address of this representation's own media playlist, if the manifest names one. */
    val manifestUrl: String? = null,
    val segmentInfo: SegmentBase? = null
) {
    /** Whether the representation is served in segments (a segment template) rather than whole. */
    fun isSegmented(): Boolean = segmentInfo is SegmentTemplate
}

data class BaseURL(
    val uri: String
)

/** How a representation's segments are addressed. */
abstract class SegmentBase

/**
 * A byte range of an address: [start] and [length] are -1 when the whole resource is meant.
 */
data class RangedUrl(
    val baseUrl: String?,
    val start: Long = -1L,
    val length: Long = -1L
)

class SegmentTemplate(
    val initialization: UrlTemplate? = null,
    val mediaTemplate: UrlTemplate? = null,
    val segmentTimeline: SegmentTimeline? = null,
    val startNumber: Long = 1L,
    val timescale: Long = 1L,
    /** Byte range of the initialization segment, "start-end", if it is a part of a file. */
    val initializationRange: String? = null
) : SegmentBase() {

    /**
     * The initialization segment's address for the representation [id] at [bandwidth].
     */
    fun getResolvedInitializationUrl(id: String, bandwidth: Int): RangedUrl? {
        val url = initialization?.buildUri(id, 0L, bandwidth, 0L) ?: return null
        val range = initializationRange?.split('-')?.mapNotNull { it.trim().toLongOrNull() }
        return if (range != null && range.size == 2) {
            RangedUrl(url, range[0], range[1])
        } else {
            RangedUrl(url)
        }
    }
}

data class SegmentTimeline(
    val elements: List<SegmentTimelineElement>
)

/** One segment of a timeline; [startTime] and [duration] are in milliseconds. */
data class SegmentTimelineElement(
    val startTime: Long,
    val duration: Long
)

/**
 * A DASH segment address template ($RepresentationID$, $Number$, $Bandwidth$, $Time$, each
 * identifier but the id optionally with a %0Nd width).
 */
class UrlTemplate(val template: String) {

    /**
     * The address with every identifier filled in.
     */
    fun buildUri(id: String, number: Long, bandwidth: Int, time: Long): String? =
        fill(id, bandwidth, time) { width -> format(number, width) }

    /**
     * The address as an HLS segment name format: every identifier but $Number$ filled in, and the
     * number left as a "%d" (or "%0Nd") placeholder.
     */
    fun buildHlsFormat(id: String, bandwidth: Int, time: Long): String? =
        fill(id, bandwidth, time) { width -> if (width != null) "%0${width}d" else "%d" }

    private inline fun fill(id: String, bandwidth: Int, time: Long, number: (Int?) -> String): String? {
        if (template.isEmpty()) return null
        val out = StringBuilder()
        var i = 0
        while (i < template.length) {
            val start = template.indexOf('$', i)
            if (start < 0) {
                out.append(template, i, template.length)
                break
            }
            out.append(template, i, start)
            val end = template.indexOf('$', start + 1)
            if (end < 0) {
                out.append(template, start, template.length)
                break
            }
            val identifier = template.substring(start + 1, end)
            val name = identifier.substringBefore('%')
            val width = identifier.substringAfter('%', "").removePrefix("0").removeSuffix("d").toIntOrNull()
            when (name) {
                "" -> out.append('$')
                "RepresentationID" -> out.append(id)
                "Number" -> out.append(number(width))
                "Bandwidth" -> out.append(format(bandwidth.toLong(), width))
                "Time" -> out.append(format(time, width))
                else -> out.append(template, start, end + 1)
            }
            i = end + 1
        }
        return out.toString()
    }

    private fun format(value: Long, width: Int?): String =
        if (width != null) String.format("%0${width}d", value) else value.toString()

    override fun toString(): String = template
}

/**
 * A role descriptor of an adaptation set; the loudness role carries a [LoudnessNormalize].
 */
data class Role(
    val schemeIdUri: String? = null,
    val value: String? = null,
    val loudnessNormalize: LoudnessNormalize? = null
) {
    fun normalize(): LoudnessNormalize? = loudnessNormalize
}

data class LoudnessNormalize(
    val enable: Boolean = false,
    val mode: String? = null,
    val targetLoudness: Float? = null,
    val contentEncoding: String? = null,
    val data: String? = null
)

/**
 * The video's meta (a supplemental property of the period).
 */
data class VideoMeta(
    val summary: Summary? = null,
    val endCredits: EndCredits? = null,
    val thumbnails: Thumbnails? = null,
    val trackingSet: TrackingSet? = null,
    val metaPolicySet: MetaPolicySet? = null,
    val subtitleSet: SubtitleSet? = null,
    val advertise: Advertise? = null
)

data class Summary(
    val title: String? = null,
    val description: String? = null,
    val cover: Cover? = null
)

data class Cover(
    val link: String? = null
)

data class EndCredits(
    val provider: Provider? = null
)

data class Provider(
    val name: String? = null
)

data class Thumbnails(
    val seekingThumbnail: SeekingThumbnail? = null,
    val thumbnailSet: ThumbnailSet? = null
)

/** A text with its kind: the address pattern of a sprite ([patternType]) or of a thumbnail ([type]). */
data class Source(
    val type: String? = null,
    val patternType: String? = null,
    val text: String? = null
)

data class SeekingThumbnail(
    val page: Page? = null,
    val piece: Piece? = null,
    val source: Source? = null
)

data class Page(
    val totalPieceSize: Long = 0L,
    val row: Int = 0,
    val column: Int = 0
)

/** One sprite piece: its size and the time between two pieces, in milliseconds. */
data class Piece(
    val width: Int = 0,
    val height: Int = 0,
    val interval: Long = 0L
)

data class ThumbnailSet(
    val type: String? = null,
    val thumbnails: List<SceneThumbnail>? = null
)

data class SceneThumbnail(
    val targetTimeMs: Long? = null,
    val source: Source? = null
)

data class TrackingSet(
    val tid: String? = null,
    val trackings: List<Tracking>? = null
)

/**
 * One tracking of the play: its [event] ("count", "time", "progress", "quality", "error"), the
 * [url] to call, the times (seconds) in [timeTable] and the data to send back.
 */
data class Tracking(
    val type: String = "",
    val event: String = "",
    val url: String = "",
    val timeTable: List<Int>? = null,
    val callbackData: Map<String, String>? = null
)

data class MetaPolicySet(
    val policies: List<MetaPolicyItem>? = null
)

data class MetaPolicyItem(
    val componentType: String = "",
    val url: String = "",
    val eventTables: List<MetaPolicyEventItem>? = null
)

data class MetaPolicyEventItem(
    val mediaTime: Long = 0L,
    val eventId: String = ""
)

data class SubtitleSet(
    val subtitles: List<Subtitle>? = null
)

data class Subtitle(
    val language: String? = null,
    val country: String? = null,
    val locale: String? = null,
    val label: String? = null,
    val type: String? = null,
    val fanName: String? = null,
    val url: String? = null
) {
    /** A subtitle needs an address and a language. */
    fun isValid(): Boolean = !url.isNullOrBlank() && !(language.isNullOrEmpty() && locale.isNullOrEmpty())

    fun toMediaText(index: Int): MediaText = MediaText(
        id = index.toString(),
        uri = url?.trim()?.parseUri(),
        language = language,
        country = country,
        locale = locale ?: listOfNotNull(language, country).joinToString("_"),
        displayName = label,
        type = type,
        fanName = fanName
    )
}

data class Advertise(
    val info: String? = null,
    val source: Source? = null
)

/** The bitrate of a representation's track, whatever its kind. */
internal val QualityTrack.bitrate: Int
    get() = when (this) {
        is VideoTrack -> bitrate
        is AudioTrack -> bitrate
        is TrackVariant -> bitrate
        else -> 0
    }

/** The container mime type of a representation's track, whatever its kind. */
internal val QualityTrack.containerMimeType: String?
    get() = when (this) {
        is VideoTrack -> containerMimeType
        is AudioTrack -> containerMimeType
        is TrackVariant -> containerMimeType
        else -> null
    }

/**
 * A builder that keeps the track's kind: only the display name changes.
 */
internal class TrackRenamer(private val track: QualityTrack) {
    private var displayName: String = track.displayName

    fun displayName(displayName: String) = apply { this.displayName = displayName }

    fun build(): QualityTrack = when (val t = track) {
        is VideoTrack -> VideoTrack(
            t.id, t.bitrate, t.width, t.height, t.frameRate, t.selectionFlags, t.streamSelection, displayName,
            t.sampleMimeType, t.codecFlag, t.containerMimeType, t.codecs, t.resolution, t.version, t.flag,
            t.isSpecial, t.isSelected, t.index, t.language
        )
        is AudioTrack -> AudioTrack(
            t.id, t.bitrate, t.language, displayName, t.channelCount, t.selectionFlags, t.streamSelection,
            t.sampleMimeType, t.codecs, t.sampleRate, t.containerMimeType, t.audioCodecs, t.flag, t.isAdaptive,
            t.isSpecial, t.isSelected, t.index
        )
        is TrackVariant -> t.copyWithLabel(displayName)
        else -> t.buildUpon().setDisplayName(displayName).build()
    }.also { it.extras.putAll(track.extras) }
}

internal fun QualityTrack.newBuilder(): TrackRenamer = TrackRenamer(this)

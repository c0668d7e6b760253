/*
 * Renders an HLS media playlist from an HlsMediaParam alone. segments() expands the segment
 * template and its timeline into HlsSegment entries with running start times. render() wraps those
 * in the header, key, map and end tags. Both return null when the template, its text or its
 * timeline is missing, and toBytes() passes that null on.
 */
package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.EncryptionMethod
import java.text.DecimalFormat
import kotlin.math.ceil

/**
 * A media playlist written from its [param]: the segments its segment template and timeline give
 * (durations in seconds), with the key, the init segment and the playlist type tags.
 */
class MediaPlaylist(val param: HlsMediaParam) {

    /**
     * The segments, or null when the param has no segment template with a timeline.
     */
    fun segments(): List<HlsSegment>? {
        val template = param.segmentTemplate ?: return null
        val text = template.template ?: return null
        val timeline = template.timeline ?: return null
        // When the template text fits pattern, groups 1 and 3 are the text around the segment
        // number. Group 2, if not empty, is the digit count the number is padded to. Otherwise the
        // same text is used for every segment.
        val match = pattern.matchEntire(text)
        // Group 2 of "5", for example, gives DecimalFormat("00000"), which formats 42 as 00042.
        val format = match?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.let { DecimalFormat("0".repeat(it.toInt())) }
        var startTime = param.startTimeMs
        // Timeline entries are durations in seconds, and start times are milliseconds counted from
        // param.startTimeMs. For example, durations 2.0 and 2.5 starting from 10000 give starts of
        // 10000 and 12000, and the next would start at 14500. Segment numbers count up from
        // startNumber.
        return timeline.mapIndexed { index, duration ->
            val number = template.startNumber + index
            val path = if (match != null) {
                formatUrl(match.groupValues[1], format, match.groupValues[3], number)
            } else {
                text
            }
            HlsSegment(path, startTime, duration).also {
                // toLong truncates each step, so any fraction of a millisecond is dropped for
                // every segment.
                startTime += (duration * 1000).toLong()
            }
        }
    }

    fun render(): String? {
        val segments = segments() ?: return null
        // With no positive target duration set, the longest segment is used. ceil below then
        // rounds up, so 5.005 seconds gives 6.
        val targetDuration = if (param.targetSegmentDuration > 0) {
            param.targetSegmentDuration
        } else {
            segments.maxOfOrNull { it.duration } ?: 0.0
        }
        return buildString {
            appendLine("#EXTM3U")
            appendLine("#EXT-X-VERSION:${param.version}")
            appendLine("#EXT-X-TARGETDURATION:${ceil(targetDuration).toLong()}")
            // The media sequence is mediaSegmentNumber when positive, otherwise the template's
            // startNumber, otherwise 0.
            appendLine("#EXT-X-MEDIA-SEQUENCE:${param.mediaSegmentNumber.takeIf { it > 0 } ?: (param.segmentTemplate?.startNumber ?: 0)}")
            when (param.type) {
                HlsPlaylistType.VOD -> appendLine("#EXT-X-PLAYLIST-TYPE:VOD")
                HlsPlaylistType.EVENT -> appendLine("#EXT-X-PLAYLIST-TYPE:EVENT")
                HlsPlaylistType.LIVE -> Unit
            }
            param.encryptionParam?.takeIf { it.method != EncryptionMethod.NONE }?.let { key ->
                val tag = HlsTagWriter("#EXT-X-KEY", this)
                tag.appendAttribute("METHOD=${key.method.text}")
                tag.appendAttribute("URI=\"${key.url}\"")
                key.iv?.let { tag.appendAttribute("IV=$it") }
                key.keyFormat?.let { tag.appendAttribute("KEYFORMAT=\"$it\"") }
                key.keyFormatVersions?.let { tag.appendAttribute("KEYFORMATVERSIONS=\"$it\"") }
                appendLine()
            }
            param.initSegment?.initSegmentUrl?.let { url ->
                val tag = HlsTagWriter("#EXT-X-MAP", this)
                tag.appendAttribute("URI=\"$url\"")
                param.initSegment.initRange?.let { range ->
                    tag.appendAttribute("BYTERANGE=\"${range.last - range.first + 1}@${range.first}\"")
                }
                appendLine()
            }
            segments.forEach { appendLine(it.render()) }
            // Only VOD gets ENDLIST; EVENT and LIVE playlists stay open for more segments.
            if (param.type == HlsPlaylistType.VOD) {
                appendLine("#EXT-X-ENDLIST")
            }
        }
    }

    fun toBytes(): ByteArray? = render()?.toByteArray()
}

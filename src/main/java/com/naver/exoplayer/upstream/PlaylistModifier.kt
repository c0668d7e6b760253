package com.naver.exoplayer.upstream

import com.naver.prismplayer.MediaText
import kotlin.math.abs
import kotlin.math.min

/**
 * Rewrites of an HLS multivariant playlist, for [PlaylistDataSource].
 */
object PlaylistModifier {

    const val TAG_STREAM_INF = "#EXT-X-STREAM-INF"
    const val TAG_EXTINF = "#EXTINF"
    private const val TAG_MEDIA = "#EXT-X-MEDIA"
    private const val SUBTITLE_GROUP_ID = "subs"

    private val RESOLUTION_PATTERN = "RESOLUTION=(\\d+)x(\\d+)".toRegex(RegexOption.IGNORE_CASE)
    private val BANDWIDTH_PATTERN = "[:,]BANDWIDTH=(\\d+)".toRegex(RegexOption.IGNORE_CASE)
    private val CODECS_PATTERN = ",?CODECS=\"([^\"]*)\"".toRegex(RegexOption.IGNORE_CASE)
    private val VIDEO_CODECS = listOf("avc", "hvc", "hev", "vp0", "vp8", "vp9", "av01", "dvh")

    /** A variant: its #EXT-X-STREAM-INF line and the URI line after it. */
    private class Variant(val tag: String, val uri: String?) {
        val height: Int
            get() = RESOLUTION_PATTERN.find(tag)?.let { min(it.groupValues[1].toInt(), it.groupValues[2].toInt()) } ?: 0
        val bandwidth: Long
            get() = BANDWIDTH_PATTERN.find(tag)?.groupValues?.get(1)?.toLong() ?: 0L
    }

    /** Splits a multivariant playlist into the lines before the first variant and its variants. */
    private fun parse(content: String): Pair<List<String>, List<Variant>>? {
        val header = mutableListOf<String>()
        val variants = mutableListOf<Variant>()
        var tag: String? = null
        content.lineSequence().filter { it.isNotBlank() }.forEach { line ->
            when {
                line.startsWith(TAG_STREAM_INF) -> tag = line
                tag != null && !line.startsWith("#") -> {
                    variants += Variant(tag!!, line)
                    tag = null
                }
                else -> header += line
            }
        }
        return if (variants.isEmpty()) null else header to variants
    }

    private fun write(header: List<String>, variants: List<Variant>): String = buildString {
        header.forEach { appendLine(it) }
        variants.forEach {
            appendLine(it.tag)
            it.uri?.let { uri -> appendLine(uri) }
        }
    }

    /**
     * Keeps the variants whose height (the smaller side of RESOLUTION) lies in [minHeight]..[maxHeight], and those
     * without a resolution. Keeps every variant when none would be left.
     */
    fun resolutionFilter(minHeight: Int, maxHeight: Int) = EventSnippet<String> { _, content ->
        val (header, variants) = parse(content) ?: return@EventSnippet content
        val filtered = variants.filter { it.height == 0 || it.height in minHeight..maxHeight }
        if (filtered.isEmpty()) content else write(header, filtered)
    }

    /**
     * Declares [mediaTexts] as subtitle renditions of every variant.
     */
    fun insertSubtitles(mediaTexts: List<MediaText>) = EventSnippet<String> { _, content ->
        val (header, variants) = parse(content) ?: return@EventSnippet content
        val texts = mediaTexts.filter { it.uri != null }
        if (texts.isEmpty()) return@EventSnippet content
        val renditions = texts.mapIndexed { index, text ->
            val name = text.displayName ?: text.language ?: text.id
            buildString {
                append("$TAG_MEDIA:TYPE=SUBTITLES,GROUP-ID=\"$SUBTITLE_GROUP_ID\",NAME=\"$name\"")
                text.language?.let { append(",LANGUAGE=\"$it\"") }
                append(",DEFAULT=${if (index == 0) "YES" else "NO"},AUTOSELECT=YES")
                append(",URI=\"${text.uri}\"")
            }
        }
        val withSubtitles = variants.map {
            if (it.tag.contains("SUBTITLES=", ignoreCase = true)) it
            else Variant("${it.tag},SUBTITLES=\"$SUBTITLE_GROUP_ID\"", it.uri)
        }
        write(header + renditions, withSubtitles)
    }

    /**
     * Moves the variant nearest to [preferredVideoHeight] (when given, > 0) and then to [preferredBitrate] to the
     * top, so the player starts with it.
     */
    fun bringToTop(preferredVideoHeight: Int, preferredBitrate: Long) = EventSnippet<String> { _, content ->
        val (header, variants) = parse(content) ?: return@EventSnippet content
        val preferred = variants.minWithOrNull(
            compareBy<Variant> { if (preferredVideoHeight > 0) abs(it.height - preferredVideoHeight) else 0 }
                .thenBy { abs(it.bandwidth - preferredBitrate) }
        ) ?: return@EventSnippet content
        write(header, listOf(preferred) + (variants - preferred))
    }

    /**
     * Drops the audio-only CODECS attribute of variants, so the player reads what their segments really hold
     * instead of taking them for audio-only.
     */
    fun trickAudioIntoVideo() = EventSnippet<String> { _, content ->
        val (header, variants) = parse(content) ?: return@EventSnippet content
        write(header, variants.map { variant ->
            val codecs = CODECS_PATTERN.find(variant.tag)?.groupValues?.get(1)
            if (codecs == null || VIDEO_CODECS.any { codecs.contains(it, ignoreCase = true) }) variant
            else Variant(variant.tag.replace(CODECS_PATTERN, "").replace(":,", ":"), variant.uri)
        })
    }
}

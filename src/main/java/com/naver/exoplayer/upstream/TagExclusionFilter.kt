package com.naver.exoplayer.upstream

import android.net.Uri

/**
 * Drops from an HLS playlist every tag line that names one of [excludedTags] (e.g. a variant, a rendition or a
 * part), together with the URI line that belongs to it.
 */
class TagExclusionFilter(private val excludedTags: Array<String>) : EventSnippet<String> {

    private fun isExcluded(line: String): Boolean =
        line.startsWith("#") && excludedTags.any { it.isNotEmpty() && line.contains(it, ignoreCase = true) }

    override fun apply(uri: Uri, content: String): String {
        if (excludedTags.isEmpty()) return content
        val builder = StringBuilder()
        var dropNextUri = false
        content.lineSequence().forEach { line ->
            when {
                isExcluded(line) -> dropNextUri = line.startsWith(PlaylistModifier.TAG_STREAM_INF) ||
                    line.startsWith(PlaylistModifier.TAG_EXTINF)
                !line.startsWith("#") && line.isNotBlank() && dropNextUri -> dropNextUri = false
                else -> builder.appendLine(line)
            }
        }
        return builder.toString()
    }

    override fun toString(): String = "TagExclusionFilter(${excludedTags.joinToString()})"
}

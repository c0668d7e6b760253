package com.naver.prismplayer.manifest.hls

/**
 * Numbering starts at startNumber, which is 0 by default. The template and timeline may be null.
 */
data class SegmentTemplate(
    var template: String? = null,
    var timeline: List<Double>? = null,
    var startNumber: Long = 0
)

/**
 * The segment template under the name the playlist builders use.
 */
typealias HlsSegmentTemplate = SegmentTemplate

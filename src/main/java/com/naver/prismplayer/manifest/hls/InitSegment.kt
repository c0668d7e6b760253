/*
 * Holds the optional URL and byte range of an initialization segment.
 */
package com.naver.prismplayer.manifest.hls

data class InitSegment(
    val initSegmentUrl: String? = null,
    val initRange: LongRange? = null
)

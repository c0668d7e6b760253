package com.naver.prismplayer.analytics

/**
 * Durations are in milliseconds. Part fields stay null when there are no parts.
 */
data class SegmentInfoSnapshot(
    val segmentCount: Long,
    val segmentDuration: Long,
    val partCount: Long? = null,
    val partDuration: Long? = null,
)

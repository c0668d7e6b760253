package com.naver.prismplayer.analytics

/**
 * Durations are in milliseconds. Part fields stay null when there are no parts.
 */
data class SegmentInfoSnapshot(
    val segmentCount: Long,
    val segmentDuration: Long,
    val partCount: Long? = null,
    val partDuration: Long? = null,
    // The playlist's own targets, as the QoE snapshot reports them (null when the playlist sets none).
    val targetDuration: Long? = null,
    val partTargetDuration: Long? = null,
    val partHoldBack: Long? = null,
)

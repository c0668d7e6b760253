package com.naver.prismplayer.analytics.qoe

/**
 * Playback quality of one content, gathered by [QoeSnapshotCollector] and sent with each QoE log.
 * Times are in milliseconds; sizes in pixels.
 */
data class QoeSnapshot(
    val playStartTime: Long,
    val title: String = "",
    val updatedAt: Long = 0L,
    var watchingTime: Long = 0L,
    var duration: Long = 0L,
    var error: Boolean = false,
    var playerLoadingTime: Long = 0L,
    var totalLoadingTime: Long = 0L,
    var seekCount: Int = 0,
    var seekDuration: Long = 0L,
    var bufferingCount: Int = 0,
    var bufferingDuration: Long = 0L,
    var initialVideoWidth: Int = 0,
    var initialVideoHeight: Int = 0,
    var averageVideoWidth: Int = 0,
    var averageVideoHeight: Int = 0,
    var averageViewportWidth: Int = 0,
    var averageViewportHeight: Int = 0,
    var averageBandwidth: Long = 0L,
    var segmentRatioFactor: Int = 100,
    var segmentCount: Long? = null,
    var segmentDuration: Long? = null,
    var segmentPartDuration: Long? = null,
    var segmentPartCount: Long? = null,
)

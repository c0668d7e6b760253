package com.naver.prismplayer.videoadvertise

/**
 * What the ad system tells about a loaded ad that the views show themselves (a text ad): how long
 * it runs, how long it is displayed and the API framework it is written for, the text shown, the
 * URL logged on a click and the link it opens, and the URLs pinged on its tracking events.
 */
data class AdMetadata @JvmOverloads constructor(
    val durationMs: Long = 0L,
    val displayDurationMs: Long? = null,
    val apiFramework: String? = null,
    val title: String? = null,
    val logUrl: String? = null,
    val linkUrl: String? = null,
    val trackingEvents: List<TrackingEvent>? = null
) {
    /**
     * A URL to ping when the ad view meets [event] (e.g. "close").
     */
    data class TrackingEvent(val event: String, val url: String)
}

package com.naver.prismplayer.analytics.trackings

/**
 * What a tracking's offset is measured against: the time elapsed since the ad started, or the
 * playback position.
 */
enum class TrackingTriggerType {
    ELAPSED_TIME,
    PLAYBACK_TIME
}

package com.naver.prismplayer.analytics.trackings

/**
 * The moments an ad's tracking URLs are called at.
 */
enum class TrackingEventType {
    IMPRESSION,
    START,
    PROGRESS,
    PERCENTILE,
    REPETITION,
    COMPLETED,
    ERROR
}

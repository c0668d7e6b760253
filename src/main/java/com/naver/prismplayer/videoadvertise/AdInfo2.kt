package com.naver.prismplayer.videoadvertise

/**
 * The ad (or ad break) a request is about: where it came from, when it was requested and loaded,
 * where it sits in the content, and what the ad system added to it.
 */
data class AdInfo2 @JvmOverloads constructor(
    val adSource: String? = null,
    val contentType: String? = null,
    val requestTime: Long = 0L,
    val adLoadTime: Long = 0L,
    val offsetMs: Long = 0L,
    val startPosition: Long = 0L,
    val duration: Long = 0L,
    val isActive: Boolean = false,
    val extras: Map<String, Any> = emptyMap()
)

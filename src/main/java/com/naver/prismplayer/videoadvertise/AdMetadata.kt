package com.naver.prismplayer.videoadvertise

/**
 * What the ad system tells about a loaded ad that the views show themselves (a text ad): how long
 * it runs, how long it is displayed and the API framework it is written for.
 */
data class AdMetadata @JvmOverloads constructor(
    val durationMs: Long = 0L,
    val displayDurationMs: Long? = null,
    val apiFramework: String? = null
)

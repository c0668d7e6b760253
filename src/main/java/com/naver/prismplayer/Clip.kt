/*
 * Start and end times in milliseconds; end defaults to Long.MIN_VALUE.
 */
package com.naver.prismplayer

data class Clip(
        val startMs: Long,
        val endMs: Long = Long.MIN_VALUE
)

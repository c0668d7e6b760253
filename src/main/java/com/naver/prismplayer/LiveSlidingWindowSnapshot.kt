/*
 * A playback marker that records whether the live sliding window is on. It is off by default.
 */
package com.naver.prismplayer

data class LiveSlidingWindowSnapshot(val enabled: Boolean = false) : PlaybackMarker

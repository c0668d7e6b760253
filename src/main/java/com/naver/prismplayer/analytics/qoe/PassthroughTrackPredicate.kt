package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.quality.VideoQuality2

/** 패스 스루 트랙이 아닌지 (`!track.isPassthrough()`). */
internal object PassthroughTrackPredicate : (VideoQuality2) -> Boolean {
    /**
     * Returns true for tracks to keep; passthrough tracks give false.
     */
    override fun invoke(track: VideoQuality2): Boolean = !track.isPassthrough()
}

/** The passthrough flag a track carries in its extras (as QoeAnalyticsImpl reads it). */
private fun VideoQuality2.isPassthrough(): Boolean = extras["prism.track.key_extras_bypass"] as? Boolean ?: false

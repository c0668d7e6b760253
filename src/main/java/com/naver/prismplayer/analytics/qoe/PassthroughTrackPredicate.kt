package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.quality.VideoQuality2

/** 패스 스루 트랙이 아닌지 (`!track.isPassthrough()`). */
internal object PassthroughTrackPredicate : (VideoQuality2) -> Boolean {
    /**
     * Returns true for tracks to keep; passthrough tracks give false.
     */
    override fun invoke(track: VideoQuality2): Boolean = !track.isPassthrough()
}

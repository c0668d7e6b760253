/*
 * Holds low-latency live settings (target offset and playback speed bounds); DEFAULT marks all
 * three as unset with sentinel constants rather than nulls.
 */
package com.naver.prismplayer.player

data class LowLatencyLiveConfiguration(
        val targetOffsetMs: Long,
        val minPlaybackSpeed: Float,
        val maxPlaybackSpeed: Float,
        val disableBlockingMediaSegment: Boolean = false,
        // LL-HLS partial segments are played
        val hlsPartEnabled: Boolean = true
) {
    companion object {
        const val TIME_UNSET = -9223372036854775807L
        const val MIN_SPEED_UNSET = -9.223372E18F
        const val MAX_SPEED_UNSET = -9.223372E18F
        /**
         * DEFAULT keeps disableBlockingMediaSegment false and hlsPartEnabled true.
         */
        val DEFAULT: LowLatencyLiveConfiguration = LowLatencyLiveConfiguration(
                TIME_UNSET,
                MIN_SPEED_UNSET,
                MAX_SPEED_UNSET
        )
    }
}

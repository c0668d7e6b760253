package com.naver.prismplayer.player

import com.naver.prismplayer.media3.exoplayer.source.BehindLiveWindowException

/**
 * Restarts playback when a BehindLiveWindowException is found in the error's cause chain.
 */
class BehindLiveWindowInterceptor : ErrorResolver {
    private companion object {
        private const val BEHIND_LIVE_WINDOW_REASON = "BEHIND_LIVE_WINDOW"
    }

    override fun resolve(
        error: Throwable, faultCount: Int, position: Long, player: Player
    ): ErrorResolver.ErrorResult? {
        if (findCause(error) { it is BehindLiveWindowException } != null) {
            // A source above 1080, for example 2160, restarts capped at 1080. Smaller sources
            // restart unchanged.
            return if (player.mediaSource.height > 1080) {
                // 1080 초과인 경우 최대 해상도를 1080 으로 낮추어 재시작한다.
                ErrorResolver.createRestart(
                    extras = mapOf(
                        "DOWNGRADE_MAX_RESOLUTION" to 1080,
                        "EI_EXTRA_REASON" to BEHIND_LIVE_WINDOW_REASON
                    )
                )
            } else {
                ErrorResolver.createRestart(
                    extras = mapOf("EI_EXTRA_REASON" to BEHIND_LIVE_WINDOW_REASON)
                )
            }
        }
        // Other errors are not handled here.
        return null
    }
}

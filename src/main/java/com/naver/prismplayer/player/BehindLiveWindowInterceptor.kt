/*
 * Turns any error whose cause chain holds a BehindLiveWindowException into a restart action tagged
 * with a reason extra; any other error gets null so it is left to other handling.
 */
package com.naver.prismplayer.player

import androidx.media3.exoplayer.source.BehindLiveWindowException

class BehindLiveWindowInterceptor : ErrorInterceptor {
    private companion object {
        private const val BEHIND_LIVE_WINDOW_REASON = "BEHIND_LIVE_WINDOW"
    }

    override fun resolve(
        error: Throwable, faultCount: Int, position: Long, player: Player
    ): ErrorInterceptor.ErrorAction? {
        if (error.findCause { it is BehindLiveWindowException } != null) {
            // Above 1080 (e.g. 2160) the restart also carries DOWNGRADE_MAX_RESOLUTION of 1080; at
            // 1080 or below only the reason is sent.
            return if (player.playbackParams.maxResolution > 1080) {
                // 1080 초과인 경우 최대 해상도를 1080 으로 낮추어 재시작한다.
                ErrorInterceptor.createRestart(
                    extras = mapOf(
                        "DOWNGRADE_MAX_RESOLUTION" to 1080,
                        "EI_EXTRA_REASON" to BEHIND_LIVE_WINDOW_REASON
                    )
                )
            } else {
                ErrorInterceptor.createRestart(
                    extras = mapOf("EI_EXTRA_REASON" to BEHIND_LIVE_WINDOW_REASON)
                )
            }
        }
        return null
    }
}

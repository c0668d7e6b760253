/*
 * Decides whether a player error comes from a stuck HLS playlist refresh and, if so, asks for a
 * delayed restart.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.media3.exoplayer.hls.playlist.ExtendedHlsPlaylistTracker

/**
 * HLS 플레이리스트 정체 예외를 처리하는 인터셉터
 * [ExtendedHlsPlaylistTracker]에서 발생하는 PlaylistRefreshException을 감지하고 재시작합니다.
 */
class PlaylistStuckInterceptor(
    private val timeoutMs: Long = 3_000
) : ErrorInterceptor {

    /**
     * Only the throwable's cause chain is read here; retryCount, timeMs and player do not affect
     * the result.
     */
    override fun resolve(
        throwable: Throwable,
        retryCount: Int,
        timeMs: Long,
        player: Player
    ): ErrorInterceptor.ErrorAction? {
        // 원인 체인에서 정체된 PlaylistRefreshException을 감지
        val playlistRefreshException = throwable.findCause {
            // A refresh exception that is not flagged stuck does not match, so it leads to null.
            it is ExtendedHlsPlaylistTracker.PlaylistRefreshException && it.stuck
        }

        if (playlistRefreshException != null) {
            // Restarts after timeoutMs (3000 ms by default), with extras marking the reason as a
            // stuck playlist.
            return ErrorInterceptor.createRestart(
                delayMs = timeoutMs,
                extras = mapOf<String, Any>(
                    "ASSERT_PLAYLIST_STUCK" to true,
                    "EI_EXTRA_REASON" to "PLAYLIST_STUCK"
                )
            )
        }

        // Null means this interceptor takes no action for the error.
        return null
    }

}

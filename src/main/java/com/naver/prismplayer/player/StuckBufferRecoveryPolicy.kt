package com.naver.prismplayer.player

import com.naver.prismplayer.utils.isWifiOrMobileConnected
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import com.naver.prismplayer.media3.exoplayer.hls.playlist.ExtendedHlsPlaylistTracker
import kotlin.jvm.JvmOverloads

/**
 * Android env. 의 exoplayer에서 발생하는 "Playback stuck buffering and not loading" 문제를 해결하기 위한 에러 핸들링 처리를 위해 사용.
 * - 네트워크 유실, 혼잡
 */
class StuckBufferRecoveryPolicy @JvmOverloads constructor(
    private val timeoutMs: Long = 0L,
    private val maxRetries: Int = Int.MAX_VALUE,
    private val maxPosition: Long = Long.MAX_VALUE
) : ErrorInterceptor {
    /**
     * Returning null declines to handle the error. The checks run in order, and the first match
     * decides.
     */
    override fun resolve(e: Throwable, retryCount: Int, positionMs: Long, player: Player): ErrorInterceptor.ErrorAction? {
        // With the default maxRetries there is no retry limit.
        if (retryCount >= maxRetries) {
            return null
        }

        if (positionMs >= maxPosition) {
            return null
        }

        // 네트워크 상태 체크
        if (retryCount > 0 && !isWifiOrMobileConnected(PrismPlayer.requireConfig.application)) {
            return null
        }

        // 아래 구분은 exoplayer 에 의존적인 상태
        // DataSourceException / InvalidResponseCodeException 처리
        e.getExoPlayerException(0)?.cause?.let { cause ->
            // HLS 구분처리
            if (cause is ExtendedHlsPlaylistTracker.PlaylistRefreshException) {
                // A playlist refresh failure that is not stuck is not retried.
                if (!cause.stuck) {
                    return null
                }
            }
            // For example, a bad response code gives "HTTP_STATUS_" plus the code. The reason is
            // passed as the EI_EXTRA_REASON extra.
            val reason = when(cause) {
                is HttpDataSource.InvalidResponseCodeException -> "HTTP_STATUS_${cause.responseCode}"
                is DataSourceException -> PlaybackException.getErrorCodeName(cause.reason)
                else -> null
            }
            // A null or empty reason restarts without extras.
            return if (reason.isNullOrEmpty()) {
                ErrorInterceptor.createRestart(timeoutMs)
            } else {
                ErrorInterceptor.createRestart(timeoutMs, extras = mapOf("EI_EXTRA_REASON" to reason))
            }
        }

        // 그외 buffering 처리
        if (e.getExoPlayerException(2)?.cause.let { cause ->
                cause is IllegalStateException && cause.message == STUCK_BUFFERING_MESSAGE
            }) {
            // This matches only when the cause's message equals the stuck-buffering text exactly.
            return ErrorInterceptor.createRestart(timeoutMs, extras = mapOf(
                    "EI_EXTRA_REASON" to "PLAYBACK_STUCK_BUFFERING"
            ))
        }

        // Any other error is left unhandled.
        return null
    }

    private companion object {
        @Deprecated("")
        private const val STUCK_BUFFERING_MESSAGE = "Playback stuck buffering and not loading"

    }
}

/*
 * Error interceptor that acts only on an item with the progressive subtitle feature and a
 * non-empty subtitle list. It checks whether the failed HTTP request's URI matches a subtitle
 * track and, if so, asks for a retry with that feature denied. Every other case returns null.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import androidx.media3.datasource.HttpDataSource
import java.util.EnumSet

class ProgressiveSubtitleErrorHandler : ErrorInterceptor {
    override fun resolve(
        e: Throwable,
        attempt: Int,
        playbackPosition: Long,
        player: Player
    ) = with(player.mediaItem) {
        if (this != null) {
            if (!features.contains(Feature.PROGRESSIVE_SUBTITLE)) return@with null
            val subtitles = subtitleTracks ?: return@with null
            if (subtitles.isEmpty()) return@with null

            // Only an HttpDataSourceException that is the cause of getExoPlayerException(0) is
            // examined; otherwise the result is null.
            val httpException = e.getExoPlayerException(0)?.cause as? HttpDataSource.HttpDataSourceException
                ?: return@with null
            val uri = httpException.dataSpec.uri

            // 실패한 요청이 자막 소스일 때 자막 기능을 끄고 재시작한다.
            if (subtitles.any { it.uri == uri }) {
                return@with ErrorInterceptor.createRetry(
                    deniedFeatures = EnumSet.of(Feature.PROGRESSIVE_SUBTITLE),
                    extras = mapOf("EI_EXTRA_REASON" to "PROGRESSIVE_SUBTITLE")
                )
            }
            null
        } else {
            null
        }
    }
}

/*
 * Chooses a retry for playback errors of media that has an effect set: it first drops HLS fast
 * convert for non-live media, and otherwise clears the effect and its cached resources before
 * retrying without the HLS template.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature

class HlsFallbackErrorInterceptor: ErrorInterceptor {
    override fun resolve(
        e: Throwable,
        retryCount: Int,
        elapsedMs: Long,
        player: Player
    ): ErrorInterceptor.ErrorAction? {
        val media = player.mediaItem ?: return null
        media.effect ?: return null
        // Errors for which getExoPlayerException finds nothing for either 0 or 2 are left
        // unhandled by returning null.
        if (e.getExoPlayerException(0) == null && e.getExoPlayerException(2) == null) {
            return null
        }
        // retryCount values 0 to 3 go on; 4 and above return null.
        if (retryCount > 3) {
            return null
        }

        // Fast Convert 기능을 사용 중이면 해당 기능을 제외하고 재시도
        if (!media.isLive && Feature.HLS_FAST_CONVERT in media.features) {
            return ErrorInterceptor.createRetry(
                deniedFeatures = setOf(Feature.HLS_FAST_CONVERT),
                extras = mapOf("EI_EXTRA_REASON" to "HLS_FAST_CONVERT")
            )
        }

        if (media.effect?.isOrigin == true) {
            return null
        }

        // Reached only when the effect is not marked isOrigin and the fast convert case above did
        // not apply.
        media.effect = null
        // Cache Key 리소스 정리
        val cacheKey = media.extras["extra_player_cache_key"] as? String
        if (cacheKey != null) {
            PrismPlayerCache.removeResourcesFor(cacheKey)
        }

        // HLS_TEMPLATE 기능을 제외하고 재시도
        return ErrorInterceptor.createRetry(
            deniedFeatures = setOf(Feature.HLS_TEMPLATE),
            extras = mapOf("EI_EXTRA_REASON" to "HLS_TEMPLATE")
        )
    }
}

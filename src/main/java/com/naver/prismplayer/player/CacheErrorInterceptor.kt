/*
 * Handles the first failure of a cached playback by deleting its cached resources and asking for a
 * retry with the cache feature denied. It applies only when the source has PLAYBACK_CACHE, caching
 * is enabled and the error chain holds a source-type ExoPlaybackException.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import androidx.media3.exoplayer.ExoPlaybackException

/**
 * CACHE 파일에서 발생한 오류를 해당 파일을 삭제 후 인터넷 리소스로 재생 시도하는 ErrorInterceptor 구현 객체
 */
open class CacheErrorInterceptor: ErrorInterceptor {

    private object RetryPredicate : (Throwable) -> Boolean {
        override fun invoke(it: Throwable): Boolean {
            // Matches only source-type playback errors, such as failures while reading media data.
            return it is ExoPlaybackException && it.type== ExoPlaybackException.TYPE_SOURCE
        }
    }

    override fun resolve(e: Throwable, retryCount: Int, elapsedMs: Long, player: Player): ErrorInterceptor.ErrorAction? {
        if (retryCount == 0
                && player.mediaItem?.features?.contains(Feature.PLAYBACK_CACHE) == true
                && player.playbackParams.cacheStrategy != CacheStrategy.NONE
                && e.containsMatch(RetryPredicate)) {
            // The explicit cacheId takes priority over the content id; with neither, nothing is
            // deleted but the retry is still returned.
            val cacheKey = player.playbackParams.cacheId ?: player.mediaItem?.contentId
            if(cacheKey != null) PrismPlayerCache.removeResourcesFor(cacheKey)
            return ErrorInterceptor.createRetry(
                    deniedFeatures = setOf(Feature.PLAYBACK_CACHE),
                    extras = mapOf("EI_EXTRA_REASON" to CACHE_REASON))
        }
        // Null means this interceptor leaves the error to other handling, including any retry
        // after the first.
        return null
    }

    private companion object {
        private const val CACHE_REASON: String = "CACHE"
    }
}

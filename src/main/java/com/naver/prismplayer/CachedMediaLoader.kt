/*
 * Wraps another loader with a cache keyed by source id and shared by every instance. When caching
 * is allowed, a cached Media that has not expired is returned at once; otherwise the base loader
 * runs and its result is stored.
 */
package com.naver.prismplayer

import android.util.LruCache
import com.naver.prismplayer.utils.Clocks
import io.reactivex.Single

open class CachedMediaLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (!param.allowCache) {
            return baseLoader.load(source, param)
        }

        val media = cache[source.id]
        return if (media != null && !isExpired(media)) {
           Single.just(media)
        } else {
            // Only successful results are stored, and the base loader is called with allowCache
            // set to false.
            baseLoader.load(source, param = param.copy(allowCache = false)).doOnSuccess {
                cache.put(source.id, it)
            }
        }
    }

    // Expired once the wall clock reaches the meta time, moved back by the media duration when that stays positive.
    private fun isExpired(media: Media) = media.mediaMeta.expireTime
        ?.takeIf { it > 0L }
        ?.run {
            // Example: expireTime 10000 and duration 3000 give 7000; duration 12000 falls back to
            // 10000; a null or non-positive expireTime never expires.
            media.durationInMsec
                ?.takeIf { it > 0L }
                ?.let { duration ->
                    (this - duration).takeIf { it > 0L }
                } ?: this
        }
        ?.let { duration ->
            Clocks.wallClockMillis() >= duration
        } ?: false

    companion object {
        private var cache = LruCache<String, Media>(50)

        fun clear() {
            cache.evictAll()
        }

        /**
         * Replaces the [cache] shared by all [CachedMediaLoader]s
         */
        fun setCache(cache: LruCache<String, Media>) {
            this.cache = cache
        }
    }
}

/*
 * Acts as the cache evictor: it mirrors every cached span in a tree ordered by last touch and
 * groups spans by content id in SourceTracker objects. Each add, touch and file start runs evict.
 * Evict first trims the least recently touched spans only from sources holding at least
 * targetBytes. If the cache is still too big, it trims any span that a tracker does not protect.
 * Trackers mark preload spans, which are removed only once their source has nothing else left.
 */
package com.naver.exoplayer.preloader

import android.util.ArrayMap
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheEvictor
import androidx.media3.datasource.cache.CacheSpan
import java.util.Comparator
import java.util.LinkedList
import java.util.TreeSet
import kotlin.math.max

/**
 * targetBytes defaults to a tenth of maxCacheBytes but never less than 5 MiB: 200 MiB gives 20
 * MiB, and 20 MiB gives 5 MiB.
 */
class PreLoadCacheListener @JvmOverloads constructor(
    private val maxCacheBytes: Long,
    private val targetBytes: Long = max(maxCacheBytes / 10, 5 * 1024 * 1024),
    private val onInitialized: (() -> Unit)? = null,
) : CacheEvictor {

    companion object {
        private val TAG = "PreLoader.${PreLoadCacheListener::class.java.simpleName}"
        private const val DEBUG = false
    }

    private val spanTree = TreeSet(SpanOrderComparator)
    private val trackers = ArrayMap<String, SourceTracker>()
    private val evictionQueue = LinkedList<CacheSpan>()
    private var totalCachedBytes = 0L

    override fun requiresCacheSpanTouches(): Boolean {
        return true
    }

    /**
     * Example: with maxCacheBytes 100, 95 bytes cached and additionalBytes 10, currentBytes is
     * 105, so spans are queued from the least recently touched until the estimate is 100 or less.
     */
    private fun evict(cache: Cache, additionalBytes: Long) {
        var currentBytes = totalCachedBytes + additionalBytes
        if (currentBytes <= maxCacheBytes) {
            return
        }
        for (span in spanTree) {
            if (currentBytes <= maxCacheBytes) {
                break
            }
            val tracker = findTracker(span) ?: continue
            if (tracker.isReady() && tracker.canEvict(span)) {
                evictionQueue.add(span)
                currentBytes -= span.length
            }
        }

        // Spans are collected before removal because removing one calls back into onSpanRemoved,
        // which edits spanTree while it is being iterated. A failed removal is ignored and the
        // remaining spans are still removed.
        while (evictionQueue.isNotEmpty()) {
            try {
                cache.removeSpan(evictionQueue.poll())
            } catch (e: Throwable) {
                // ignored
            }
        }

        // This second pass runs only if the first freed too little: currentBytes already counts
        // the first pass, and sources below targetBytes are no longer spared.
        for (span in spanTree) {
            if (currentBytes <= maxCacheBytes) {
                break
            }
            if (span.isPreloadable().not()) {
                // Non-preloadable spans are evicted unconditionally
                evictionQueue.add(span)
                currentBytes -= span.length
            } else {
                val tracker = findTracker(span)
                if (tracker != null) {
                    if (tracker.canEvict(span).not()) continue
                }
                evictionQueue.add(span)
                currentBytes -= span.length
            }
        }

        while (evictionQueue.isNotEmpty()) {
            try {
                cache.removeSpan(evictionQueue.poll())
            } catch (e: Throwable) {
                // ignored
            }
        }
    }

    private fun findTracker(span: CacheSpan): SourceTracker? {
        val mediaId = CacheUris.getCacheContentIdFromPath(span.key)
        return mediaId?.let { trackers[mediaId] }
    }

    override fun onStartFile(cache: Cache, key: String, position: Long, maxLength: Long) {
        Logger.verbose(
            TAG,
            "[onStartFile] key: $key, position: $position, maxLength: $maxLength"
        )
        evict(cache, maxLength)
    }

    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        spanTree.add(span)

        CacheUris.getCacheContentIdFromPath(span.key)?.let {
            trackers.getOrPut(it) {
                SourceTracker(targetBytes)
            }.addSpan(span)
        }
        totalCachedBytes += span.length
        // Evicts right after each addition so the cache is brought back toward maxCacheBytes.
        evict(cache, 0)
    }

    /**
     * Removing and re-adding moves the span to its new place in the touch-ordered tree; the old
     * span must be removed while its old timestamp can still locate it.
     */
    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        onSpanRemoved(cache, oldSpan)
        onSpanAdded(cache, newSpan)
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        CacheUris.getCacheContentIdFromPath(span.key)?.let {
            this.trackers[it]
        }?.removeSpan(span)
        spanTree.remove(span)
        totalCachedBytes -= span.length
    }

    override fun onCacheInitialized() {
        Logger.warn(TAG, "[onCacheInitialized]")
        onInitialized?.invoke()
    }

    private class SourceTracker(private val minCachedBytes: Long) {
        private var cachedBytes = 0L
        private val spans = TreeSet<CacheSpan>()
        private val preloadSpans = LinkedList<CacheSpan>()

        @Volatile
        private var isMp4 : Boolean? = null

        fun addSpan(span: CacheSpan) {
            cachedBytes += span.length
            spans.add(span)
            // The media type is detected once, from the first span with a known extension
            if (isMp4 == null) {
                when (span.spanExtension()) {
                    "mp4" -> {
                        isMp4 = true
                    }
                    "ts", "mpd", "m3u8" -> {
                        isMp4 = false
                    }
                    else -> return
                }
            }

            // For mp4, only the span at position 0 is kept as a preload span; for other types, mpd
            // and m3u8 spans qualify and ts spans never do.
            if (isMp4 == true) {
                if (span.position == 0L) {
                    preloadSpans.add(span)
                }
            } else {
                if (span.isPreloadable()) {
                    preloadSpans.add(span)
                }
            }
        }

        fun canEvict(span: CacheSpan): Boolean = when (preloadSpans.contains(span)) {
            // A preload span may only go once every tracked span is a preload span
            true -> preloadSpans.size >= spans.size
            else -> true
        }

        /**
         * Example: with minCachedBytes of 5 MiB, a source holding 3 MiB is not ready.
         */
        fun isReady() = cachedBytes >= minCachedBytes

        fun removeSpan(span: CacheSpan) {
            cachedBytes -= span.length
            spans.remove(span)
            preloadSpans.remove(span)
        }
    }

    /**
     * Orders spans by last touch, oldest first, so eviction walks the least recently used spans
     * first. Equal times fall back to the span's own order, so the TreeSet does not treat distinct
     * spans as duplicates.
     */
    private object SpanOrderComparator : Comparator<CacheSpan> {
        override fun compare(lhs: CacheSpan, rhs: CacheSpan): Int {
            val leftTime = lhs.lastTouchTimestamp
            val rightTime = rhs.lastTouchTimestamp
            return if (leftTime == rightTime) {
                lhs.compareTo(rhs)
            } else {
                leftTime.compareTo(rightTime)
            }
        }
    }
}

/*
 * Loads live-stream seek thumbnails through Picasso and passes each loaded bitmap to
 * successCallback. updateTimeline turns the player duration, the UI seek target and an offset into
 * a thumbnail index and calls requestThumbnail. requestThumbnail serves a cached target, shows a
 * nearby cached one in the seek direction, then starts a Picasso load tracked in targets. Loaded
 * targets move into an LRU cache keyed by index. reset, also triggered by a trackId change,
 * cancels pending loads and clears the cache and timeline state; reload replays the last timeline
 * afterwards.
 */
package com.naver.prismplayer.ui.component

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.PrismUiContext
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class LiveThumbnailLoader(
    private val uiContext: PrismUiContext,
    private val liveThumbnail: LiveThumbnail,
    private val successCallback: (Bitmap) -> Unit
) {
    companion object {
        const val TAG = "LiveThumbnailLoader"
    }

    var trackId: String? = null
        set(value) {
            if (field == value) return
            field = value
            Logger.error(TAG, "reset: `trackId`=$trackId")
            reset()
        }
    var startOffset: Long = 0
    private var segmentCount: Int = 0
    private var lastOffset: Int = 0
    /**
     * Stays 1 until the first full updateTimeline computes it.
     */
    var intervalSec = 1
    private val cache = ThumbnailCache()
    /**
     * A concurrent map lets onBitmapLoaded remove entries while iterating them.
     */
    private val targets = ConcurrentHashMap<Int, Target>()

    fun reload() {
        // Both values are copied first because reset zeroes the fields.
        val segmentCount = this.segmentCount
        val lastOffset = this.lastOffset
        reset()
        if (segmentCount > 0) updateTimeline(segmentCount, lastOffset, false)
    }

    fun requestThumbnail(index: Int, isFF: Boolean) {
        val cachedThumbnail = cache[index]
        if (cachedThumbnail != null) {
            // Reloading the stored target makes its onBitmapLoaded deliver the bitmap again.
            loadThumbnail(index, cachedThumbnail, "cache hit")
            return
        }
        // Show a cached thumbnail within one interval in the seek direction while the exact one loads
        val (min, max) = if (isFF) Pair(index - intervalSec, index) else Pair(index, index + intervalSec)
        // Takes the first inserted match, not the closest; e.g. index 50 going forward with
        // intervalSec 5 searches 45..50.
        cache.indices.find { it in min..max }?.also {
            val nearest = cache[it]
            // indices is not trimmed on LRU eviction, so the key may no longer be cached.
            if (nearest != null) loadThumbnail(it, nearest, "nearest from cache")
        }

        // target
        if (targets.containsKey(index)) return
        object : Target {
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                bitmap?.let { loaded ->
                    cache.putTarget(index, this)
                    // When this index was still pending, every pending request is cancelled and
                    // removed, so no other target delivers afterwards.
                    if (targets.containsKey(index)) {
                        targets.entries.forEach {
                            targets.remove(it.key)?.also(Picasso.get()::cancelRequest)
                        }
                    }
                    successCallback(loaded)
                }
            }

            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
                Logger.warn(TAG, "onBitmapFailed target uri = ${resolveUri(index)}, e = ${e?.message}")
            }
        }.also {
            targets[index] = it
            loadThumbnail(index, it, "request")
        }
    }

    fun reset() {
        cache.clear()
        targets.values.forEach { Picasso.get().cancelRequest(it) }
        targets.clear()
        segmentCount = 0
        lastOffset = 0
    }

    private val playerPosition: Long
        get() = uiContext.player?.getWindowStart() ?: 0

    private fun loadThumbnail(index: Int, target: Target, logSubject: String) {
        // Negative indices, before the window start, load nothing.
        if (index < 0) return
        val thumbnailUri = resolveUri(index)
        Picasso.get().load(thumbnailUri).into(target)
    }

    private fun resolveUri(index: Int): Uri {
        val trackId = trackId
        // The track-specific URI is used only for a non-empty trackId whose subtitle renderer has
        // no layout.
        return if (!trackId.isNullOrEmpty() &&
            uiContext.player?.subtitleRenderers?.any { it.id == trackId && it.layout == null } == true) {
            liveThumbnail.toUri(index, trackId)
        } else {
            liveThumbnail.toUri(index)
        }
    }

    fun updateTimeline(count: Int, offset: Int, changeMinute: Boolean) {
        segmentCount = count
        val duration = uiContext.player?.duration ?: 0L
        // Offset from the live edge plus the given offset; duration 600000, seekTarget 540000,
        // offset 0 gives 60000.
        val newOffset = duration.minus(uiContext.seekTarget).coerceAtLeast(0) + offset
        lastOffset = newOffset.toInt()

        if (!changeMinute) {
            // Milliseconds per segment in seconds, clamped to 2..30; duration 600000 over 60
            // segments gives 10.
            intervalSec = TimeUnit.MILLISECONDS.toSeconds(duration / count).toInt().coerceIn(2, 30)
            startOffset = newOffset
            targets.clear()
            val newCacheSize = duration.toInt() / intervalSec
            // LruCache cannot be resized to zero or below, so an empty duration clears the cache
            // instead.
            if (newCacheSize > 0) cache.resize(newCacheSize) else cache.clear()
        }
        // Seconds since the last full update; zero right after one, since startOffset was just set
        // to newOffset.
        val index = ((newOffset - startOffset) / 1000).toInt()
        val isFF = index > 0
        if (isFF) index.coerceAtLeast(index) else index.coerceAtMost(-index)
        // Player window start in seconds plus that delta gives the thumbnail index.
        requestThumbnail(playerPosition.div(1000).plus(index).toInt(), isFF)
    }

    /**
     * Capacity 100 until resized; indices records insertion order and can hold repeated or evicted
     * keys.
     */
    inner class ThumbnailCache : LruCache<Int, Target>(100) {
        val indices = ArrayList<Int>()

        fun putTarget(index: Int, target: Target) {
            indices.add(index)
            put(index, target)
        }

        fun clear() {
            indices.clear()
            evictAll()
        }
    }
}

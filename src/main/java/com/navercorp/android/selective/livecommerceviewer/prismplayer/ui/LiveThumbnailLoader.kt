/*
 * Fetches live-stream thumbnails with Picasso for a seek position and hands each decoded bitmap to
 * successCallback. updateThumbnails turns a seek-bar position into a second offset from the
 * player's window start and passes it to loadThumbnail. loadThumbnail first reuses a target
 * already cached for that second. Otherwise it replays a cached target for a nearby second and
 * then starts a new request. Completed targets move into an LRU cache sized from the stream
 * duration, while the targets map holds requests still in flight.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.collection.LruCache
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.PrismUiContext
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class LiveThumbnailLoader(
    private val uiContext: PrismUiContext,
    private val liveThumbnail: LiveThumbnail,
    private val successCallback: (Bitmap) -> Unit,
) {

    companion object {
        const val TAG = "LiveThumbnailLoader"
    }

    /**
     * LRU of finished targets keyed by second, starting at 100 entries until updateThumbnails
     * resizes it. Only clear() empties positions, so it can still list keys the LRU has evicted,
     * and readers re-check with get.
     */
    inner class SimpleThumbnailCache : LruCache<Int, Target>(100) {
        val positions: ArrayList<Int> = arrayListOf()

        fun clear() {
            positions.clear()
            evictAll()
        }

        fun cacheTarget(position: Int, target: Target) {
            positions.add(position)
            put(position, target)
        }
    }

    private val thumbnailCache = SimpleThumbnailCache()
    private val targets = ConcurrentHashMap<Int, Target>()
    var thumbnailInterval = 1
    var seekPosition: Long = 0

    private val currentPosition: Long
        get() = uiContext.player?.getWindowStart() ?: 0L

    /**
     * With isInitial true, the interval, seek anchor and cache size keep their current values and
     * only a thumbnail is requested.
     */
    fun updateThumbnails(seekBarWidth: Int, position: Int, isInitial: Boolean) {
        if (!isInitial) {
            val duration = uiContext.player?.duration ?: 0L
            if (duration <= 0) {
                return
            }
            // update interval
            thumbnailInterval = (TimeUnit.MILLISECONDS.toSeconds(duration / seekBarWidth)).toInt().coerceIn(2, 30)
            seekPosition = position.toLong()
            targets.clear()
            thumbnailCache.resize((TimeUnit.MILLISECONDS.toSeconds(duration).toInt() / thumbnailInterval).coerceAtLeast(1))
        }
        // Whole-second offset of position from the anchor. With seekPosition 5000 and position
        // 8500 it is 3, and the load is for windowStart/1000 + 3 seconds, flagged positive.
        val bias = ((position - seekPosition) / 1000).toInt().let {
            if (it > 0) it.coerceAtLeast(it) else it.coerceAtMost(-it)
        }
        loadThumbnail((currentPosition / 1000 + bias).toInt(), bias > 0)
    }

    fun loadThumbnail(position: Int, isPositive: Boolean) {
        // An exact hit is loaded again into its existing target, whose onBitmapLoaded delivers the
        // bitmap.
        val target = thumbnailCache[position]
        if (target != null) {
            Picasso.get().load(liveThumbnail.toUri(position)).into(target)
            return
        }

        // Picks the first cached second within one interval behind the target second (positive) or
        // ahead of it. With interval 5 and position 20, a positive search accepts 15..20 and a
        // negative one accepts 20..25.
        var cachedPosition: Int? = null
        for (ts in thumbnailCache.positions) {
            val diff = if (isPositive) {
                position - thumbnailInterval
            } else {
                position
            }
            if (ts <= (if (isPositive) position else position + thumbnailInterval) && diff <= ts) {
                cachedPosition = ts
                break
            }
        }
        cachedPosition?.let {
            thumbnailCache[it]?.let { thumb ->
                Picasso.get().load(liveThumbnail.toUri(it)).into(thumb)
            }
        }

        // A request for this second is already in flight, so no duplicate is started.
        if (targets.containsKey(position)) {
            return
        }
        val t = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                bitmap?.let {
                    thumbnailCache.cacheTarget(position, this)
                    // Once this second has arrived, every other in-flight request is dropped and
                    // cancelled, provided this one is still registered.
                    targets.takeIf { t -> t.containsKey(position) }?.also { t ->
                        for (entry in t) {
                            targets.remove(entry.key)?.let { target ->
                                Picasso.get().cancelRequest(target)
                            }
                        }
                    }
                    successCallback(it)
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Logger.warn(TAG, "onBitmapFailed target uri = ${liveThumbnail.toUri(position)}, e = ${e?.message}")
                ShoppingLiveViewerLogger.reportRetrofitError(TAG, "onBitmapFailed target uri = ${liveThumbnail.toUri(position)}, e = ${e?.message}", e)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                // no-op
            }
        }
        // Registering before load() keeps the target referenced until it completes or is
        // cancelled.
        targets[position] = t
        Picasso.get().load(liveThumbnail.toUri(position)).into(t)
    }

    fun clearCache() {
        thumbnailCache.clear()
    }
}

/*
 * Loads a thumbnail bitmap for a playback position of live media and keeps loaded bitmaps in a
 * bounded cache keyed by URL. Each call first picks the media's live thumbnail, then either
 * answers from the cache or fetches the image and reports it through the callback.
 */
package com.naver.prismplayer.ui

import android.graphics.Bitmap
import android.util.LruCache
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media
import java.util.concurrent.TimeUnit

class LiveThumbnailLoader(imageLoader: ImageLoader) : ThumbnailLoader(imageLoader) {

    companion object {
        private const val CACHE_SIZE = 100
    }

    private val bitmapCache = LruCache<String, Bitmap?>(CACHE_SIZE)

    /**
     * Choosing a different thumbnail empties the cache, because the cached URLs belong to the
     * previous one.
     */
    private var liveThumbnail: LiveThumbnail? = null
        set(value) {
            if (field != value) {
                field = value
                clearCache()
            }
        }

    private fun clearCache() {
        bitmapCache.evictAll()
    }

    override fun loadThumbnail(media: Media, position: Long, callback: (Bitmap?, Exception?) -> Unit) {
        liveThumbnail = media.mediaResource.liveThumbnails.maxByOrNull { it.sizeHint }

        // The position is cut to whole seconds, so 90,000 ms and 90,999 ms both ask for second 90.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(position).toInt()
        val url = liveThumbnail?.toUri(seconds)?.toString().orEmpty()

        bitmapCache.get(url)?.let {
            callback.invoke(it, null)
        } ?: run {
            imageLoader.load(url) { bitmap, throwable ->
                if (throwable == null) {
                    // A full cache evicts its least recently used entry.
                    bitmapCache.put(url, bitmap)
                }
                callback.invoke(bitmap, throwable)
            }
        }

    }
}

/*
 * Wraps a PairMap with an in-memory LRU cache that holds up to cacheSize entries. Reads check the
 * cache first and fill it from the base map on a miss. Writes and clears update both maps so they
 * stay in step.
 */
package com.naver.prismplayer

import android.util.LruCache
import com.naver.prismplayer.utils.PairMap

internal class LruCachingStore(private val baseMap: PairMap<String, String>,
                               cacheSize: Int = 20) : PairMap<String, String> {

    private val lruCache = LruCache<String, String>(cacheSize)

    /**
     * Entries bypass the cache and always come from the base map.
     */
    override val entries: List<Pair<String, String>> get() = baseMap.entries

    override fun putAll(other: PairMap<String, String>) = super.putAll(other)

    /**
     * A null from the base map is not cached, so a missing key goes to baseMap on each read.
     */
    override fun get(key: String): String? =
            lruCache.get(key) ?: baseMap.get(key)?.also { lruCache.put(key, it) }


    override fun set(key: String, value: String?) {
        if (value == null) {
            lruCache.remove(key)
        } else {
            lruCache.put(key, value)
        }
        baseMap[key] = value
    }

    override fun clear() {
        lruCache.evictAll()
        baseMap.clear()
    }
}

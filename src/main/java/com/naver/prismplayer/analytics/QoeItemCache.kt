/*
 * Holds per-key QoE logging state in one shared LRU cache capped at 1000 entries, evicting the
 * least recently used.
 */
package com.naver.prismplayer.analytics

import androidx.collection.LruCache
import com.naver.prismplayer.analytics.qoe.QoeSnapshot

object QoeItemCache : LruCache<String, QoeItemCache.Item>(
    1000
) {
    /**
     * A get on a missing key stores and returns a default Item instead of null.
     */
    override fun create(key: String): Item? {
        return Item()
    }

    data class Item(
        var isPcSent: Boolean = false,
        var isPtSent: Boolean = false,
        var qoeLogOrder: Int = 0,
        var qoeMediaLogOrder: Int = 0,
        var qoeSnapshot: QoeSnapshot? = null
    )
}

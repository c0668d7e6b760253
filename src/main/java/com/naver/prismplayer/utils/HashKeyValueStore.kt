/*
 * A PairMap backed by a HashMap where setting a null value removes the key, so stored values are
 * never null. Each read of entries builds a fresh list in the map's iteration order.
 */
package com.naver.prismplayer.utils

import kotlin.Pair

internal class HashKeyValueStore<K : Any, V: Any> : PairMap<K, V> {
    private val map = hashMapOf<K, V>()

    override val entries: List<Pair<K, V>>
        get() = ArrayList<Pair<K, V>>(map.size).apply {
            for (entry in map) {
                add(entry.key to entry.value)
            }
        }

    override fun clear() {
        map.clear()
    }

    override operator fun get(key: K): V? {
        return map[key]
    }

    override operator fun set(key: K, value: V?) {
        if (value == null) {
            map.remove(key)
        } else {
            map[key] = value
        }
    }
}

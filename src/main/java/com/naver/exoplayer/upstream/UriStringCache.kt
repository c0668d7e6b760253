package com.naver.exoplayer.upstream

/**
 * Computes a value for a key once with [compute] and keeps the last [maxSize] results.
 */
class UriStringCache<K, V>(
    private val maxSize: Int = DEFAULT_MAX_SIZE,
    private val compute: (K) -> V
) {

    constructor(compute: (K) -> V) : this(DEFAULT_MAX_SIZE, compute)

    private val values = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    operator fun get(key: K): V = synchronized(values) {
        values[key] ?: compute(key).also { values[key] = it }
    }

    fun clear() = synchronized(values) {
        values.clear()
    }

    companion object {
        const val DEFAULT_MAX_SIZE = 64
    }
}

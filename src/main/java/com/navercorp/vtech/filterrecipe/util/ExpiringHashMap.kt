/*
 * Wraps a LinkedHashMap so that each value carries an expiration deadline taken from an injectable
 * clock, while still exposing the plain MutableMap interface. Each write sets the deadline to now
 * plus a duration, and get pushes it forward again by that entry's own duration. Nothing expires
 * by itself: entries past their deadline stay readable until expireEntries is called, which
 * removes them and reports each one to onEntryExpired.
 */
package com.navercorp.vtech.filterrecipe.util

internal class ExpiringHashMap<K, V>(
    private val expirationTimeMs: Long = 10000L,
    private val clock: Clock = DefaultClock,
    private val onEntryExpired: (K, V) -> Unit = { _, _ -> }
) : MutableMap<K, V> {

    interface Clock {
        val currentTimeMs: Long
    }

    private val map: MutableMap<K, ExpiringItem<V>> = LinkedHashMap()

    fun expireEntries() {
        val now = clock.currentTimeMs
        // An entry whose deadline equals the current time already counts as expired, and
        // filterValues builds a separate map, so the removals below do not disturb the iteration.
        val expiredEntries = map.filterValues {
            it.expireTimeMs <= now
        }

        expiredEntries.forEach { (t, u) ->
            map.remove(t)
            onEntryExpired(t, u.value)
        }
    }

    // Returns a snapshot copy, so changes made through this set never reach the map, unlike keys,
    // which is the live key set.
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = map.mapValues { it.value.value }.toMutableMap().entries

    override val keys: MutableSet<K>
        get() = map.keys

    override val size: Int
        get() = map.size

    override val values: MutableCollection<V>
        get() = map.values.map { it.value }.toMutableList()

    override fun clear() {
        map.clear()
    }

    // A presence check does not extend the deadline; only get and the put methods do.
    override fun containsKey(key: K): Boolean {
        return map.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return map.values.any { it.value == value }
    }

    // Reading an entry restarts its expiration period.
    override fun get(key: K): V? {
        val now = clock.currentTimeMs
        val v = map[key]
        if (v != null) {
            // For example, an entry stored with a 10000 ms duration and read at time 5000 gets the
            // new deadline 15000.
            map[key] = v.copy(expireTimeMs = now + v.cacheDurationMs)
        }
        return v?.value
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun put(key: K, value: V): V? {
        return put(key, value, expirationTimeMs)
    }

    fun put(key: K, value: V, cacheDurationMs: Long): V? {
        val now = clock.currentTimeMs
        val prev = map[key]
        map[key] = ExpiringItem(value, cacheDurationMs, now + cacheDurationMs)
        return prev?.value
    }

    override fun putAll(from: Map<out K, V>) {
        val expireTimeMs = clock.currentTimeMs + expirationTimeMs
        from.forEach { (t, u) ->
            map[t] = ExpiringItem(u, expirationTimeMs, expireTimeMs)
        }
    }

    override fun remove(key: K): V? {
        return map.remove(key)?.value
    }
}

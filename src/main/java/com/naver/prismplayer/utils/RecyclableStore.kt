/*
 * Keeps values by string key, each with an optional clear callback; recycleAll hands every stored
 * value to its callback, then empties the values. Take and remove drop a key and its callback
 * without invoking it.
 */
package com.naver.prismplayer.utils

internal class RecyclableStore {
    private val values = mutableMapOf<String, Any>()
    private val onClearCallbacks = mutableMapOf<String, ((Any) -> Unit)>()

    fun recycleAll() {
        values.forEach { (key, value) ->
            onClearCallbacks[key]?.invoke(value)
        }
        values.clear()
    }

    operator fun contains(key: String) = values.containsKey(key)

    operator fun get(key: String) = values[key]

    fun take(key: String) = remove(key)

    /**
     * Replaces both the value and the callback for an existing key.
     */
    fun put(key: String, recyclable: Any, onClear: (Any) -> Unit) {
        putValue(key, recyclable)
        putOnClear(key, onClear)
    }

    fun remove(key: String): Any? {
        onClearCallbacks.remove(key)
        return values.remove(key)
    }

    /**
     * Leaves any earlier callback for this key in place, so recycleAll would pass the new value to
     * that older callback.
     */
    fun putValue(key: String, recyclable: Any) {
        values[key] = recyclable
    }

    fun putOnClear(key: String, onClear: (Any) -> Unit) {
        onClearCallbacks[key] = onClear
    }
}

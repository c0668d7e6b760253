/*
 * Mutable parameter map typed by key. The no-argument constructor uses a LinkedHashMap, so
 * `toString` lists entries in insertion order.
 */
package com.navercorp.vtech.source.core

class SourceParameter(private val params: MutableMap<Key<*>, Any>) {

    constructor() : this(LinkedHashMap())

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? {
        return params[key] as T?
    }

    operator fun <T> set(key: Key<T>, value: T) {
        params[key] = value as Any
    }

    override fun toString(): String {
        return params.toString()
    }

    operator fun <T> contains(key: Key<T>): Boolean {
        return params.containsKey(key)
    }

    /**
     * Copies the map but keeps the same value objects, so later `set` calls on either copy do not
     * affect the other.
     */
    fun copy(): SourceParameter {
        return SourceParameter(params.toMutableMap())
    }

    data class Key<T>(val name: String, val type: Class<in T>)
}

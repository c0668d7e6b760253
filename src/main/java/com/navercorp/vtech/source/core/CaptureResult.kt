/*
 * Holds captured values in a map typed by key. A Builder collects entries and `build` wraps them
 * in a CaptureResultImpl, whose `get` casts each value back to the key's type parameter. Keys are
 * data classes, so two keys with equal name and type find the same entry.
 */
package com.navercorp.vtech.source.core

interface CaptureResult {
    operator fun <T> get(key: Key<T>): T?
    operator fun <T> contains(key: Key<T>): Boolean

    data class Key<T>(val name: String, val type: Class<in T>)

    class Builder {
        private val values = mutableMapOf<Key<*>, Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> get(key: Key<T>): T? {
            return values[key] as T?
        }

        /**
         * A null value fails the cast to Any and throws, so absence is shown by leaving the key
         * unset.
         */
        operator fun <T> set(key: Key<T>, value: T) {
            values[key] = value as Any
        }

        fun build(): CaptureResult {
            return CaptureResultImpl(values)
        }
    }

    class CaptureResultImpl(val results: Map<Key<*>, Any>) : CaptureResult {
        @Suppress("UNCHECKED_CAST")
        override fun <T> get(key: Key<T>): T? {
            return results[key] as T?
        }

        override fun <T> contains(key: Key<T>): Boolean {
            return results.containsKey(key)
        }
    }
}

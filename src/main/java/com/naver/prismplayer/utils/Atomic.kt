/*
 * Holds one value behind the instance monitor; get and getAndSet pass it through getter, while set
 * stores it unchanged.
 */
package com.naver.prismplayer.utils

class Atomic<T>(private var value: T, private val getter: (T) -> T = { it }) {

    @Synchronized
    fun get() = getter(value)

    @Synchronized
    fun getAndSet(value: T): T {
        return getter(this.value).also { this.value = value }
    }

    @Synchronized
    fun set(value: T) {
        this.value = value
    }
}

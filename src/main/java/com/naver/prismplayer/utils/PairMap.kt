/*
 * Key-value contract that exposes its entries as pairs; putAll copies each entry through the set
 * operator.
 */
package com.naver.prismplayer.utils

interface PairMap<K : Any, V : Any> {
    val entries: List<Pair<K, V>>

    fun putAll(map: PairMap<K, V>) {
        map.entries.forEach { this[it.first] = it.second }
    }
    fun clear()
    operator fun get(key: K): V?
    operator fun set(key: K, value: V?)
}

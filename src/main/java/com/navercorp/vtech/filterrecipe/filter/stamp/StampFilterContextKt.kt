/*
 * Drains a concurrent queue into a list by polling until it is empty, including elements added
 * during the drain.
 */
@file:JvmName("StampFilterContextKt")

package com.navercorp.vtech.filterrecipe.filter.stamp

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

internal fun <T> ConcurrentLinkedQueue<T>.makeCopyAndClear(): List<T>{
    val rv = ArrayList<T>()

    while (true) {
        val item = poll() ?: break
        rv.add(item)
    }

    return rv
}

/*
 * Bounded FIFO queue: adding to a full queue first removes the oldest head element, offer follows
 * the same rule, and a maxSize of zero discards every element while still reporting success.
 */
package com.naver.prismplayer.utils

import java.util.ArrayDeque

class PushOutQueue<E>(
    private val maxSize: Int
) : ArrayDeque<E>() {
    override val size: Int
        get() = super.size

    override fun add(element: E): Boolean {
        if (maxSize == 0) {
            return true
        }
        if (size == maxSize) {
            remove()
        }
        return super.add(element)
    }

    fun PushOutQueue<E>.appendTo(element: E): Unit {
        add(element)
    }

    override fun offer(element: E): Boolean {
        return add(element)
    }
}

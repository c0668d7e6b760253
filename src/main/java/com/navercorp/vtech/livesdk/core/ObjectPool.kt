package com.navercorp.vtech.livesdk.core

import arrow.core.Option
import arrow.core.none

/**
 * Creates count items up front and hands them out in round-robin order.
 */
internal class ObjectPool<E>(count: Int,
                             private val allocator: () -> E,
                             private val deallocator: (E) -> Unit) {
    internal var cursor = 0
    private var capacity = 0
    var available = 0
        private set
    internal val items: List<E>

    init {
        val list = ArrayList<E>(count)
        try {
            for (i in 0 until count) {
                list.add(allocator())
            }
        } catch (ex: Throwable) {
            // Release whatever was allocated before the failure.
            list.forEach { item -> if (item != null) deallocator(item) }
            // Rethrows the original failure once cleanup is done.
            throw ex
        }

        items = list
    }

    fun isEmpty() = available == 0

    fun <R> acquire(block: (E) -> R): Option<R> {
        if (isEmpty()) {
            return none()
        } else {
            val index = cursor
            // Wraps to 0 after the last item, e.g. with 3 items the cursor goes 0, 1, 2, 0.
            cursor = (cursor + 1) % items.size
            available--
            return Option.fromNullable(items[index]).map(block)
        }
    }

    /**
     * Slot the next frame is written to; with count, the ring holds the slots from cursor on.
     */
    internal var tail = 0

    internal var count: Int
        get() = available
        set(value) {
            available = value
        }

    /**
     * Takes the oldest item out of the ring and hands it to block; nothing happens when empty.
     */
    fun pollFirst(block: (E) -> Unit) {
        if (isEmpty()) return
        val item = items[cursor]
        cursor = (cursor + 1) % items.size
        available--
        block(item)
    }

    /**
     * Deallocates every item.
     */
    fun release() = clear()

    fun clear() {
        // Deallocates every non-null item; the list and available are left as they are.
        items.forEachIndexed { i, e -> if (e != null) deallocator(items[i]) }
    }

}

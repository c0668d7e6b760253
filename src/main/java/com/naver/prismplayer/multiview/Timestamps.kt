/*
 * Keeps a newest-first history of id and time entries, capped at capacity. push records only
 * changes of id, and a time earlier than the newest entry clears the history. Entry objects are
 * reused through a pool shared by every instance and capped at 20. Each instance guards its own
 * list with its own lock.
 */
package com.naver.prismplayer.multiview

import java.util.LinkedList

class Timestamps(private val capacity: Int = 20) {
    companion object {
        private const val MAX_SIZE = 20

        // Pool of reusable entries shared by all instances
        private val sharedPool = LinkedList<Entry>()

        private fun obtain(id: String, timeMs: Long): Entry {
            synchronized(sharedPool) {
                return if (sharedPool.isEmpty()) {
                    Entry(id, timeMs)
                } else {
                    sharedPool.poll()!!.also {
                        it.id = id
                        it.timeMs = timeMs
                    }
                }
            }
        }

        private fun recycle(entry: Entry) {
            synchronized(sharedPool) {
                if (sharedPool.size < MAX_SIZE) {
                    sharedPool.add(entry)
                }
            }
        }
    }

    private class Entry(var id: String, var timeMs: Long)

    private val lock = Any()

    private val items = LinkedList<Entry>()

    fun recycleAll() {
        synchronized(lock) {
            items.forEach { recycle(it) }
            items.clear()
        }
    }

    fun findId(predicate: (String, Long) -> Boolean): String? {
        synchronized(lock) {
            return items.find { predicate(it.id, it.timeMs) }?.id
        }
    }

    /**
     * Because items are newest first, this finds the latest id at or before timeMs, e.g. A@10 then
     * B@20 gives A for 15.
     */
    fun idAt(timeMs: Long): String? = findId { _, time ->
        time <= timeMs
    }

    fun push(id: String, timeMs: Long): Boolean {
        synchronized(lock) {
            // A time older than the newest entry sends the whole history back to the pool before
            // the new entry is added.
            if (items.isNotEmpty() && items.first.timeMs > timeMs) {
                items.forEach { recycle(it) }
                items.clear()
            }
            if (items.isNotEmpty() && items.first.id == id) {
                return false
            }
            items.add(0, obtain(id, timeMs))
            while (items.size > capacity) {
                recycle(items.removeLast())
            }
        }
        return true
    }
}

/*
 * Keeps at most maxSize distinct elements in a TreeSet and evicts the smallest one when a larger
 * element arrives at capacity, so the set ends up holding the largest values it has seen. Every
 * MutableSet operation delegates straight to the tree. Only add and addAll can grow it, so only
 * those two enforce the bound.
 */
package com.naver.prismplayer.utils

import java.util.TreeSet

internal class BoundedSortedSet<E : Comparable<E>>(
    private val maxSize: Int,
    private val tree: TreeSet<E> = sortedSetOf()
) : MutableSet<E> {

    /**
     * Rejects a non-positive bound, and rejects a seeded tree that already holds more than the
     * bound.
     */
    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("'maxSize' must be positive. $maxSize")
        }
        if (tree.size > maxSize) {
            throw IllegalArgumentException("Size of 'tree' must be less than or equal to 'maxSize'. size=${tree.size}, max=$maxSize.")
        }
    }

    override val size: Int
        get() = tree.size

    /**
     * At capacity, a new element replaces the current minimum only if it compares greater. For
     * example, with maxSize 3 holding {1,4,7}, adding 5 evicts 1 and gives {4,5,7}, while adding 0
     * changes nothing and returns false.
     */
    override fun add(element: E): Boolean {
        if (tree.contains(element)) {
            return false
        }
        return when {
            tree.isEmpty() || tree.size < maxSize -> tree.add(element)
            element > tree.first() -> {
                tree.pollFirst()
                tree.add(element)
            }

            else -> false
        }
    }

    override fun addAll(elements: Collection<E>): Boolean {
        if (elements.isEmpty()) {
            return false
        }
        // When everything fits, the tree's bulk add is used directly. Otherwise each element goes
        // through add, so the eviction rule is applied one element at a time.
        return if (elements.size + tree.size <= maxSize) {
            tree.addAll(elements)
        } else {
            var changed = false
            for (element in elements) {
                if (add(element)) {
                    changed = true
                }
            }
            changed
        }
    }

    override fun clear() {
        tree.clear()
    }

    override fun contains(element: E): Boolean = tree.contains(element)

    override fun containsAll(elements: Collection<E>): Boolean {
        return tree.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return tree.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return tree.iterator()
    }

    override fun remove(element: E): Boolean = tree.remove(element)

    override fun removeAll(elements: Collection<E>): Boolean {
        return tree.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return tree.retainAll(elements)
    }

}

/**
 * The name the analytics log context gives its bounded set of prioritized messages.
 */
internal typealias BufferedStore<E> = BoundedSortedSet<E>

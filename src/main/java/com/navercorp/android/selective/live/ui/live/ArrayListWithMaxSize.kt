/*
 * Bounds a list at maxSize by dropping the oldest entries from the front after each add or addAll;
 * a maxSize of -1 means no limit, and in the bounded case both adds return true.
 */
package com.navercorp.android.selective.live.ui.live

class ArrayListWithMaxSize<T> constructor(private val maxSize: Int = -1) : ArrayList<T>() {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    override fun add(element: T): Boolean {
        if (maxSize == -1) {
            return super.add(element)
        }
        super.add(element)
        if (size > maxSize) {
            if (size - maxSize == 1) {
                removeAt(0)
            } else {
                // With maxSize 3, adding five elements to an empty list leaves size 5, so
                // removeRange(0, 2) drops the two oldest.
                removeRange(0, size - maxSize)
            }
        }
        return true
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if (maxSize == -1) {
            return super.addAll(elements)
        }
        super.addAll(elements)
        if (size > maxSize) {
            if (size - maxSize == 1) {
                removeAt(0)
            } else {
                removeRange(0, size - maxSize)
            }
        }
        return true
    }
}

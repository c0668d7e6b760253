/*
 * An ArrayList that, when given a maxSize, trims itself after an indexed bulk insert by dropping
 * elements from the end. Items inserted at the front therefore push the tail entries out.
 */
package com.navercorp.android.selective.live.ui.live

/**
 * The default of -1 means no limit.
 */
class ReversedArrayListWithMaxSize<T>(private val maxSize: Int = -1) : ArrayList<T>() {
    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if (maxSize == -1) {
            return super.addAll(index, elements)
        }

        super.addAll(index, elements)

        // For example, with maxSize 3 and 2 items, adding 2 at index 0 gives 4, so the single
        // extra at index 3 is removed. Larger overflows drop the whole range from maxSize on.
        if (size > maxSize) {
            val lastElementIndex = size - 1

            if (size - maxSize == 1) {
                removeAt(lastElementIndex)
            } else {
                removeRange(maxSize, size)
            }
        }

        return true
    }
}

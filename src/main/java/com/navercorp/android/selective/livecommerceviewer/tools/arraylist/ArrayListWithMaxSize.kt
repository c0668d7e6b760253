package com.navercorp.android.selective.livecommerceviewer.tools.arraylist

/**
 * An ArrayList that keeps at most maxSize elements: adding beyond it drops the oldest ones from the
 * front, so the newest maxSize stay.
 */
class ArrayListWithMaxSize<T>(
    private val maxSize: Int = Int.MAX_VALUE,
) : ArrayList<T>() {

    override fun add(element: T): Boolean {
        val added = super.add(element)
        trimToMaxSize()
        return added
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val added = super.addAll(elements)
        trimToMaxSize()
        return added
    }

    private fun trimToMaxSize() {
        if (size > maxSize) {
            subList(0, size - maxSize).clear()
        }
    }
}

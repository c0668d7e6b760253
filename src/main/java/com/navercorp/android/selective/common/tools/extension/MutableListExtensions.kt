/*
 * Removes the items at indexes from through to inclusive, walking downward so lower indexes stay
 * valid, and returns them in their original order.
 */
package com.navercorp.android.selective.common.tools.extension

fun <T> MutableList<T>.removeRange(from: Int, to: Int): List<T> {
    val removed = mutableListOf<T>()

    for (i in to downTo from) {
        removed.add(0, this.removeAt(i))
    }
    return removed
}

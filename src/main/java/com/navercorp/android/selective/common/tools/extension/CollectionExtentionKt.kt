/*
 * Helpers for collections: run a block only when non-empty, join to a string through joinTo, and
 * find the element with the largest selector value.
 */
package com.navercorp.android.selective.common.tools.extension

inline fun <C : Collection<*>, R> C.ifNotEmpty(defaultValue: () -> R) {
    // The block's result is discarded, so this always returns Unit.
    if (isNotEmpty()) defaultValue()
}

fun <T> Iterable<T>.joinToString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): String {
    return joinTo(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
}

fun <T, R : Comparable<R>> Iterable<T>.maxByOrNull(selector: (T) -> R): T? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    var maxElement = iterator.next()
    // A single element is returned without calling selector.
    if (!iterator.hasNext()) return maxElement
    var maxValue = selector(maxElement)
    do {
        val element = iterator.next()
        val value = selector(element)
        // Strict < keeps the first of equal maxima; selector values 3, 5, 5 pick the element with
        // the first 5.
        if (maxValue < value) {
            maxElement = element
            maxValue = value
        }
    } while (iterator.hasNext())
    return maxElement
}

/*
 * Null-tolerant helpers for searching, comparing and editing lists: a null or empty list counts as
 * having no items, and the safe* helpers give null or leave the list unchanged for an index
 * outside it instead of throwing.
 */
package com.navercorp.android.selective.common.tools.extension

fun <T> List<T>?.contain(item: T): Boolean {
    if (!this.isNullOrEmpty()) {
        for (currentItem in this) {
            if (currentItem == item) return true
        }
    }
    return false
}

inline fun <T, K> MutableList<T>?.distinctAndSet(selector: (T) -> K) {
    if (this.isNullOrEmpty()) {
        return
    }

    // The list is copied before clear() so the loop reads a snapshot; the first item for each
    // selector key is kept in order, so keys a, b, a keep items one and two.
    val list = ArrayList(this)
    this.clear()
    val keys = HashSet<K>()
    val newList = ArrayList<T>()
    list.forEach { currentItem ->
        if (keys.add(selector(currentItem))) {
            newList.add(currentItem)
        }
    }
    this.addAll(newList)
}

inline fun <T> List<T>?.equalsGivenCondition(other: List<T>, condition: (T, T) -> Boolean): Boolean {
    // A null receiver gives false even if other is empty; items are compared only at equal
    // positions.
    if (this == null || this.size != other.size) {
        return false
    }

    for (positionNumber in 0 until this.size) {
        if (!condition(this[positionNumber], other[positionNumber])) {
            return false
        }
    }
    return true
}

fun <T> List<T> ?.forEachGivenCount(count: Int, action: (T) -> Unit) {
    if (isNullOrEmpty()) return
    var index = 0
    for (i in this) {
        // Runs action on at most the first count items; a count of 0 or less runs nothing.
        if (index >= count) return
        index++
        action(i)
    }
}

val <T> List<T>?.lastItem: T?
    get() {
        if (this == null || this.size == 0) return null
        return this[this.size - 1]
    }

inline fun <T> List<T>?.getSatisfyingConditionCount(condition: (T) -> Boolean): Int {
    var count = 0
    if (isNullOrEmpty().not()) {
        this?.forEach { item ->
            if (condition(item)) count++
        }
    }
    return count
}

inline fun <T> List<T>?.getSatisfyingConditionItem(condition: (T) -> Boolean): T? {
    if (isNullOrEmpty()) return null

    this?.forEach { item ->
        if (condition(item)) {
            return item
        }
    }
    return null
}

fun List<*>.isIndexOutOfBounds(index: Int) = index < 0 || index >= size

/**
 * Adding allows index == size, which appends at the end.
 */
fun List<*>.isIndexOutOfBoundsWhenAdd(index: Int) = index < 0 || index > size

inline fun <T> List<T>?.letIfNotNullOrEmpty(block: (List<T>) -> Unit) {
    if (!this.isNullOrEmpty()) {
        block(this)
    }
}

/**
 * Returns a new list and leaves the receiver untouched, dropping every item that condition matches
 * with any element of other.
 */
fun<T> ArrayList<T>.minusGivenCondition(other: List<T>, condition: (T, T) -> Boolean): ArrayList<T> {
    val result = arrayListOf<T>()
    result.addAll(this)
    val iterator = result.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (other.firstOrNull { condition(item, it) } != null) {
            iterator.remove()
        }
    }

    return result
}

fun <T> List<T>?.safeGetItem(index: Int): T? {
    return if (this != null && !this.isNullOrEmpty() && this.size > index && index >= 0) {
        this[index]
    } else {
        null
    }
}

fun <T> MutableList<T>?.safeRemoveItem(index: Int) {
    if (this != null && this.size > index && index >= 0) {
        this.removeAt(index)
    }
}

fun <T> MutableList<T>?.safeSetItem(index: Int, item: T) {
    if (this != null && this.size > index && index >= 0) {
        this[index] = item
    }
}

/**
 * Checks against the size argument, not the receiver's size; true means the range is invalid.
 */
fun List<*>.subListRangCheckInvalid(fromIndex: Int, toIndex: Int, size: Int): Boolean {
    return (fromIndex < 0 || toIndex > size || fromIndex > toIndex)
}

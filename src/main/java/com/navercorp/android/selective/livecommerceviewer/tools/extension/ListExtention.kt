/*
 * Null-tolerant list helpers for size, lookup, filtering, joining and index-checked set or remove,
 * which return a default instead of throwing, plus pairwise comparisons of two lists. The paging
 * helpers build a new PagedList from a mapped copy of the original data source, using the same
 * config.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import androidx.paging.DataSource
import androidx.paging.PagedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext

/**
 * Extra addable slots count only when there is at least one item: 3 items with addableCount 1
 * gives 4, while a null or empty list gives 0 whatever addableCount is.
 */
fun <T> List<T>?.sizeWithAddable(addableCount: Int = 0): Int {
    return if (this.isNullOrEmpty()) 0 else this.size + addableCount
}

private suspend fun <Key : Any, Value : Any> createPagedList(
    dataSource: DataSource<Key, Value>,
    config: PagedList.Config,
): PagedList<Value> = withContext(Dispatchers.IO) {
    // build() does the initial load on the calling thread, so it runs inside withContext(IO);
    // later page loads run on IO and callbacks are posted to Main.
    PagedList.Builder(dataSource, config)
        .setFetchExecutor(Dispatchers.IO.asExecutor())
        .setNotifyExecutor(Dispatchers.Main.asExecutor())
        .build()
}

suspend fun <Value : Any, ToValue : Any> PagedList<Value>.mapPagedList(
    transform: (Value) -> ToValue
): PagedList<ToValue> = createPagedList(dataSource.map(transform), config)

suspend fun <Value : Any, ToValue : Any> PagedList<Value>.mapPagedListNotNull(
    transform: (Value) -> ToValue?
): PagedList<ToValue> = createPagedList(dataSource.mapByPage { it.mapNotNull(transform) }, config)

fun <T> List<T>?.lastOrNull(): T? {
    return if (this.isNullOrEmpty()) null else this[this.size - 1]
}

fun <T> List<T>?.firstMatching(condition: (T) -> Boolean): T? {
    if (isNullOrEmpty()) return null
    return this.firstOrNull { condition(it) }
}

fun <T> List<T>?.filterMatching(condition: (T) -> Boolean): List<T> {
    return this?.filter { condition(it) } ?: mutableListOf()
}

fun <T> List<T>?.joinWith(seperator: String): String {
    return if (this.isNullOrEmpty()) "" else this.joinToString(
        separator = seperator,
        prefix = "",
        postfix = ""
    ) { it.toString() }
}

fun <T> MutableList<T>?.setSafely(index: Int, item: T) {
    if (this != null && index in (0..<this.size)) this[index] = item
}

fun List<*>.isIndexOutOfBounds(index: Int) = index < 0 || index >= this.size
/**
 * Unlike isIndexOutOfBounds, an index equal to size counts as in range, as an insertion point: for
 * size 3, index 3 gives false.
 */
fun List<Any?>.isIndexBeyondEnd(index: Int) = index < 0 || index > this.size

fun <T> List<T>?.getOrNull(index: Int): T? {
    return if (this != null && index in (0..<this.size)) this[index] else null
}

fun <T> MutableList<T>?.removeAtSafely(index: Int) {
    if (this != null && index in (0..<this.size)) this.removeAt(index)
}

fun <T, R> List<T>?.differsByPair(
    other: List<R>?,
    predicate: (Pair<T, R>) -> Boolean
): Boolean {
    // A null on either side reports no difference. Otherwise unequal sizes count as different
    // before any pair is checked, and zip pairs items by position.
    if (this == null || other == null) {
        return false
    }

    if (this.size != other.size) {
        return true
    }

    return this.zip(other).any(predicate)
}

fun <T> List<T>?.allPairsMatch(
    other: List<T>,
    condition: (T, T) -> Boolean
): Boolean {
    // Unlike differsByPair, a null receiver gives false. The result is true only when the sizes
    // match and condition holds at every index, so two empty lists give true.
    if (this == null) return false

    if (this.size != other.size) return false

    for (i in 0 until this.size) {
        if (!condition(this[i], other[i])) {
            return false
        }
    }
    return true
}

/** Size of the list, or [default] when it is null. */
fun <T> List<T>?.sizeOrDefault(default: Int = 0): Int = this?.size ?: default

package com.navercorp.vtech.filterrecipe.filter

const val DEFAULT_BULGE_SCALE = 0.03f

// Removes every entry for which the predicate on its key and value holds
internal fun <K, V> MutableMap<K, V>.removeAll(predicate: (K, V) -> Boolean): Boolean {
    // Removing through the entries view edits this map; returns true only if an entry was removed.
    return entries.removeAll { (k, v) -> predicate(k, v) }
}

package com.navercorp.android.selective.tools

// -1 marks a position that was not found.
data class HashTagPositions(
    val start: Int = -1,
    val end: Int = -1,
) {
    /**
     * A position counts as unset when either end is still -1.
     */
    private val isUnset get() = start == -1 || end == -1
    val isValid get() = !isUnset
}

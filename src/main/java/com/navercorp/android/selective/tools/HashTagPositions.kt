package com.navercorp.android.selective.tools

// NO_POSITION marks a position that was not found.
data class HashTagPositions(
    val start: Int = HashTagParser.NO_POSITION,
    val end: Int = HashTagParser.NO_POSITION,
) {
    /**
     * A position counts as unset when either end is still NO_POSITION.
     */
    private val isUnset get() = start == HashTagParser.NO_POSITION || end == HashTagParser.NO_POSITION
    val isValid get() = !isUnset
}

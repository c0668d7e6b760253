package com.navercorp.vtech.filterrecipe.filter.vfx

/**
 * The value weight of the way from start to end: 0 gives start, 1 gives end.
 */
internal fun weightValue(start: Float, end: Float, weight: Float): Float = start + (end - start) * weight

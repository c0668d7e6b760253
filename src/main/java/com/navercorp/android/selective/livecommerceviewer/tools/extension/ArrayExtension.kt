package com.navercorp.android.selective.livecommerceviewer.tools.extension

/**
 * Reads indices 4 to 7; a shorter array throws ArrayIndexOutOfBoundsException.
 */
internal fun <T> Array<T>.getFifthElement(): T = this[4]
internal fun <T> Array<T>.getSixthElement(): T = this[5]
internal fun <T> Array<T>.getSeventhElement(): T = this[6]
internal fun <T> Array<T>.getEighthElement(): T = this[7]

package com.navercorp.android.selective.livecommerceviewer.tools.extension

/**
 * Reads indices 5 to 8; a shorter array throws ArrayIndexOutOfBoundsException.
 */
internal fun <T> Array<T>.getFifthElement(): T = this[5]
internal fun <T> Array<T>.getSixthElement(): T = this[6]
internal fun <T> Array<T>.getSeventhElement(): T = this[7]
internal fun <T> Array<T>.getEighthElement(): T = this[8]

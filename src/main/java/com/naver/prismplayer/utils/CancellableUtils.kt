/*
 * Supplies a shared do-nothing Cancelable, and a runCatching wrapper that returns null on failure.
 */
package com.naver.prismplayer.utils

private val NO_OP = object : Cancelable {
    override fun cancel() {
    }
}

fun getNoOpCancellable(): Cancelable {
    return NO_OP
}

fun <R> runCatchingOrNull(block: () -> R): R? {
    return runCatching(block).getOrNull()
}

/*
 * Boolean helpers that run a block on true or false, treat null as false, and return a value only
 * for true.
 */
package com.navercorp.android.selective.common.tools.extension

inline fun Boolean.runIfTrue(block: () -> Unit) {
    if (this) block()
}

inline fun Boolean.runIfFalse(block: () -> Unit) {
    if (!this) block()
}

fun Boolean?.isNullOrFalse(): Boolean = this == null || !this

infix fun <T> Boolean?.then(param: T): T? {
    return if (this == true) param else null
}

/*
 * Throwable handler that ignores its argument and returns without side effects.
 */
package com.navercorp.vtech.broadcast.record

internal object DiscardThrowableCallback : (Throwable) -> Unit { //discard
    override fun invoke(throwable: Throwable) {
    }
}

/*
 * Throwable handler with an empty body, so any error passed in is dropped.
 */
package com.navercorp.vtech.broadcast.record

internal object DiscardThrowableAction : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}

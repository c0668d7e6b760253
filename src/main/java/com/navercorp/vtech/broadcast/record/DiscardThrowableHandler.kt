/*
 * Throwable handler whose body is empty, so every error given is dropped.
 */
package com.navercorp.vtech.broadcast.record

internal object DiscardThrowableHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}

/*
 * Throwable handler that does nothing with the error it receives.
 */
package com.navercorp.vtech.broadcast.record

internal object DiscardThrowableSink : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}

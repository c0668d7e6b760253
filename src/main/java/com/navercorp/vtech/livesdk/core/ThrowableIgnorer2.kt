/*
 * An error-handler function object that discards any Throwable it receives.
 */
package com.navercorp.vtech.livesdk.core

object ThrowableIgnorer2 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // do nothing
    }
}

/*
 * Private singleton error handler that accepts any Throwable and does nothing.
 */
package com.navercorp.vtech.livesdk.core

private object IgnoreErrorCallback2 : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // Ignores error
    }
}

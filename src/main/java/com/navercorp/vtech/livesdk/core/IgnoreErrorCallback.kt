/*
 * A shared error callback that discards every throwable it receives.
 */
package com.navercorp.vtech.livesdk.core

internal object IgnoreErrorCallback : (Throwable) -> Unit {
    override fun invoke(ignored: Throwable) {
    }
}

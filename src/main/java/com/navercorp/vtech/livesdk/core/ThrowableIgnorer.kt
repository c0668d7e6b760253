/*
 * An error callback that silently discards every throwable it receives.
 */
package com.navercorp.vtech.livesdk.core

object ThrowableIgnorer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {}
}

/*
 * A no-op handler that accepts any Throwable and discards it.
 */
package com.navercorp.vtech.graphics

object ThrowableIgnoringLambda : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {}
}

/*
 * A shared no-argument function object whose invoke has no effect.
 */
package com.navercorp.vtech.livesdk.core

object EmptyAction2 : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}

/*
 * A no-op zero-argument function object, for wherever a () -> Unit callback is required.
 */
package com.navercorp.vtech.livesdk.core

object EmptyAction : () -> Unit {
    override fun invoke() {}
}

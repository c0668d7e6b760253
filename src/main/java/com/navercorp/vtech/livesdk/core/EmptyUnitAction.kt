/*
 * A shared no-op action for callers that need a Unit callback.
 */
package com.navercorp.vtech.livesdk.core

internal object EmptyUnitAction : () -> Unit {
    override fun invoke() {
    }
}

/*
 * A zero-argument callback that does nothing, for use wherever a Function0 is required.
 */
package com.navercorp.vtech.livesdk.core

object NoOpAction3 : Function0<Unit> {
    override fun invoke() {}
}

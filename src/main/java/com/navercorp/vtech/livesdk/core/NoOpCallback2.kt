/*
 * Shared no-argument callback that does nothing, for places that need some () -> Unit.
 */
package com.navercorp.vtech.livesdk.core

public object NoOpCallback2 : () -> Unit {

    public override fun invoke(): Unit {
    }

}

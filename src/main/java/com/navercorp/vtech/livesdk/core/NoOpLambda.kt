/*
 * Shared function object that does nothing when invoked.
 */
package com.navercorp.vtech.livesdk.core

internal object NoOpLambda : () -> Unit {
    override fun invoke() {
    }
}

/*
 * Shared zero-argument action that does nothing when invoked.
 */
package com.navercorp.vtech.livesdk.core

object NoOpAction : () -> Unit {

    override fun invoke() {
        //do nothing
    }
}

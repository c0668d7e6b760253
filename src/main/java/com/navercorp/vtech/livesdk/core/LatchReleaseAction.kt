/*
 * Internal callback that counts its latch down once each time it is invoked.
 */
package com.navercorp.vtech.livesdk.core

import java.util.concurrent.CountDownLatch

internal class LatchReleaseAction(private val latch: CountDownLatch) : () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}

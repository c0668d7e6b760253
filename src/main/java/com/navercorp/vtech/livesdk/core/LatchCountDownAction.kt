/*
 * Callback that counts the given latch down once per call, which releases waiters when the count
 * reaches zero.
 */
package com.navercorp.vtech.livesdk.core

import java.util.concurrent.CountDownLatch

class LatchCountDownAction(private val latch: CountDownLatch) : () -> Unit {
    override fun invoke() {
        latch.countDown()
    }
}

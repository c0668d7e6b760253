/*
 * Zero-argument action that asks its monitor to evaluate throughput.
 */
package com.navercorp.vtech.livesdk.core

internal class InvokeStaticAction(
    private val target: ThroughputMonitor,
) : () -> Unit {

    override fun invoke() {
        target.evaluateThroughput()
    }
}

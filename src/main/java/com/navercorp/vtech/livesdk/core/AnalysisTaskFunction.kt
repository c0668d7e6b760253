/*
 * Calls evaluateThroughput on the wrapped ThroughputMonitor each time it is invoked.
 */
package com.navercorp.vtech.livesdk.core

internal class AnalysisTaskFunction constructor(
        private val receiver: ThroughputMonitor
) : () -> Unit {

    override fun invoke() {
        receiver.evaluateThroughput()
    }
}

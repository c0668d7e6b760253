/*
 * Calls evaluateThroughput on the wrapped ThroughputMonitor on every invocation, exactly as
 * AnalysisTaskFunction does.
 */
package com.navercorp.vtech.livesdk.core

internal class AnalysisTaskFunctionAlt constructor(
        private val receiver: ThroughputMonitor
) : () -> Unit {

    override fun invoke() {
        receiver.evaluateThroughput()
    }
}

/*
 * Wraps a ThroughputMonitor as a zero-argument function so that invoking it runs the monitor's
 * evaluateThroughput.
 */
package com.navercorp.vtech.livesdk.core

import kotlin.jvm.internal.FunctionReferenceImpl

internal class AnalysisTaskReference constructor(receiver: ThroughputMonitor) : FunctionReferenceImpl(0, receiver, ThroughputMonitor::class.java, "analysisTask", "analysisTask()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as ThroughputMonitor).evaluateThroughput()
    }

}

/*
 * Maps source timestamps onto System.nanoTime by tying the first positive timestamp after reset to
 * the current time and adding later offsets.
 */
package com.navercorp.vtech.source

class SourceRefClock {

    private var started = true

    private var baseTimestampNs : Long = -1

    private var baseNanoTime : Long = -1

    private var ptsNs : Long = -1

    val ptsUs : Long
        get() = ptsNs / 1000

    fun reset() {
        started = true
        baseTimestampNs = -1
        baseNanoTime = -1
        ptsNs = -1
    }

    fun updateTimestamp(timestampNs : Long) {
        if (started && timestampNs > 0) {
            started = false
            baseTimestampNs = timestampNs
            baseNanoTime = System.nanoTime()
        }
        // Example: base 1,000 ns taken at nanoTime 5,000 ns; timestamp 1,400 gives 5,400 ns.
        val pts = baseNanoTime + (timestampNs - baseTimestampNs)
        // A negative result is reported as -1.
        ptsNs = if (pts < 0) -1 else pts
    }
}

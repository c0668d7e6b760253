package com.navercorp.vtech.livesdk.core

/**
 * A stream whose last frame timing another stream's monitor compares itself with.
 */
internal interface ThroughputSource {
    fun getLastTiming(): FrameDelay?
}

package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.MediaEvent

/**
 * Queued where a period that is not the last one ends: filters downstream reset their per-period
 * state and forward it; it carries no media.
 */
class EmptyMediaEvent : MediaEvent {
    override val timestamp: Long
        get() = 0

    override val userData: Any?
        get() = null

    override fun close() {
    }
}

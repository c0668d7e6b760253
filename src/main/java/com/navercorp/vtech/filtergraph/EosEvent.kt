package com.navercorp.vtech.filtergraph

/**
 * Marks the end of the stream of one media type on a link.
 */
class EosEvent(val mediaType: MediaFrame.MediaType2) : MediaEvent {
    override val timestamp: Long
        get() = 0

    override val userData: Any?
        get() = null

    override fun close() {
    }
}

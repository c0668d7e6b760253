package com.navercorp.vtech.filtergraph

/**
 * A unit carried over a filter link: a media frame, or an event ([MediaEvent]) queued between
 * frames. Closing it hands its resources back to whoever produced it.
 */
interface MediaFrame : AutoCloseable {
    /** Presentation time in microseconds. */
    val timestamp: Long

    /** The object the producer attached to the frame (its clip, for example), or null. */
    val userData: Any?

    enum class MediaType2 {
        AUDIO,
        VIDEO
    }
}

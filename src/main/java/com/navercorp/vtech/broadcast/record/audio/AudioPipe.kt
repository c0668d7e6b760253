package com.navercorp.vtech.broadcast.record.audio

import java.nio.ByteBuffer

/**
 * An endpoint responsible for seamlessly passing audio data to whatever [AudioMix] that
 * subscribes to this pipe.
 */
interface AudioPipe {
    /**
     * Timestamp is in nanoseconds, like AudioData.presentationTimeInNanos.
     */
    fun send(data: ByteBuffer, timestampInNanos: Long)
    fun close()
    fun isClosed(): Boolean

    fun getVolume(): Float
    fun setVolume(volume: Float)

    companion object {
        /**
         * Initial value for volume.
         */
        const val DEFAULT_VOLUME = 1.0f
    }
}

/*
 * Declares the contract for an audio capture source. Callers register capture, event and error
 * callbacks and drive the source through open, start, stop and close, and `running` and `opened`
 * report its state. Each captured chunk arrives as a CaptureResult, read with the CaptureResultKey
 * entries. Configuration lives in `params` under the SourceParameterKey entries.
 */
package com.navercorp.vtech.source.core

import java.nio.ByteBuffer
import kotlin.jvm.JvmField

interface AudioSource {
    /**
     * Registering capture or error callbacks is declared to throw IllegalStateException, while the
     * lifecycle calls report failures as SourceException.
     */
    @Throws(IllegalStateException::class)
    fun setCaptureCallback(cb: (source: AudioSource, result: CaptureResult) -> Unit)
    fun setEventCallback(cb: (source: AudioSource, result: String) -> Unit)
    @Throws(IllegalStateException::class)
    fun setErrorCallback(cb: (source: AudioSource, exception: SourceException) -> Unit)


    @Throws(SourceException::class)
    fun open()
    @Throws(SourceException::class)
    fun start()
    @Throws(SourceException::class)
    fun stop()

    var volume: Float

    val running: Boolean
    val opened: Boolean


    val params: SourceParameter

    @Throws(SourceException::class)
    fun close()

    object SourceParameterKey {
        /** @see [Int] */
        @JvmField
        val AUDIO_SAMPLE_RATE = SourceParameter.Key("audioSource.sampleRate", Int::class.java)

        /** @see [Int] */
        @JvmField
        val AUDIO_CHANNELS = SourceParameter.Key("audioSource.channels", Int::class.java)
    }

    /**
     * These are CaptureResult keys, not SourceParameter keys, so the sample rate and channel
     * entries here cannot be passed to `params`.
     */
    object CaptureResultKey {
        @JvmField
        val AUDIO_RAW_BUFFER = CaptureResult.Key("audioSource.rawBuffer", ByteBuffer::class.java)
        @JvmField
        val AUDIO_PTS_US = CaptureResult.Key("audioSource.pts", Long::class.java)
        @JvmField
        val AUDIO_SAMPLE_RATE = CaptureResult.Key("audioSource.sampleRate", Int::class.java)
        @JvmField
        val AUDIO_CHANNELS = CaptureResult.Key("audioSource.channels", Int::class.java)
        @JvmField
        val AUDIO_VOLUME = CaptureResult.Key("audioSource.volume", Float::class.java)
    }

    val availableDataTypes: Set<CaptureResult.Key<*>>

    companion object {

        const val DEFAULT_VOLUME = 1f

    }

}

/*
 * Declares a combined audio and video source with the same callbacks and open, start, stop and
 * close lifecycle as AudioSource and VideoSource, but it passes MediaSource to its callbacks. Its
 * key objects alias the VideoSource and AudioSource keys, so one source's parameters and results
 * can be read with either set of names.
 */
package com.navercorp.vtech.source.core

import kotlin.jvm.JvmField

interface MediaSource {
    val opened: Boolean

    val running: Boolean

    @Throws(IllegalStateException::class)
    fun setCaptureCallback(cb: (source: MediaSource, result: CaptureResult) -> Unit)

    fun setEventCallback(cb: (source: MediaSource, result: String) -> Unit)

    @Throws(IllegalStateException::class)
    fun setErrorCallback(cb: (source: MediaSource, exception: SourceException) -> Unit)

    @Throws(SourceException::class)
    fun open()

    @Throws(SourceException::class)
    fun start()

    @Throws(SourceException::class)
    fun stop()

    @Throws(SourceException::class)
    fun close()

    val params: SourceParameter

    val availableDataTypes: Set<CaptureResult.Key<*>>

    /**
     * Each field is the same Key instance as in VideoSource or AudioSource, so
     * `params[MediaSource.SourceParameterKey.VIDEO_FPS]` and
     * `params[VideoSource.SourceParameterKey.VIDEO_FPS]` read one entry.
     */
    object SourceParameterKey {
        /** @see [android.util.Size] */
        @JvmField
        val VIDEO_RESOLUTION = VideoSource.SourceParameterKey.VIDEO_RESOLUTION

        /** @see [Int] */
        @JvmField
        val VIDEO_FPS = VideoSource.SourceParameterKey.VIDEO_FPS

        /** @see [Int] */
        @JvmField
        val AUDIO_SAMPLE_RATE = AudioSource.SourceParameterKey.AUDIO_SAMPLE_RATE

        /** @see [Int] */
        @JvmField
        val AUDIO_CHANNELS = AudioSource.SourceParameterKey.AUDIO_CHANNELS
    }

    object CaptureResultKey {
        @JvmField
        val VIDEO_TEXTURE = VideoSource.CaptureResultKey.VIDEO_TEXTURE
        @JvmField
        val VIDEO_BYTE_BUFFER = VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER
        @JvmField
        val VIDEO_PTS_US = VideoSource.CaptureResultKey.VIDEO_PTS_US
        @JvmField
        val VIDEO_SIZE = VideoSource.CaptureResultKey.VIDEO_SIZE
        @JvmField
        val VIDEO_FPS = VideoSource.CaptureResultKey.VIDEO_FPS

        @JvmField
        val AUDIO_RAW_BUFFER = AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER
        /**
         * The video and audio timestamps stay separate entries because their names differ,
         * "videoSource.pts" versus "audioSource.pts", even though both are Long.
         */
        @JvmField
        val AUDIO_PTS_US = AudioSource.CaptureResultKey.AUDIO_PTS_US
        @JvmField
        val AUDIO_VOLUME = AudioSource.CaptureResultKey.AUDIO_VOLUME
        /**
         * These result keys describe a delivered chunk and are distinct from the SourceParameter
         * keys of the same name above.
         */
        @JvmField
        val AUDIO_SAMPLE_RATE = AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE
        @JvmField
        val AUDIO_CHANNELS = AudioSource.CaptureResultKey.AUDIO_CHANNELS
    }
}

/*
 * Combines a caller-supplied video source with an internally built 16-bit PCM audio source into
 * one MediaSource. The init block rebuilds capture results from each side under MediaSource keys
 * and forwards them to a single capture callback. Errors from either side go to a single error
 * callback. Both callbacks are read at delivery time, so they can be set after construction.
 * Lifecycle methods act on audio first and then on video, which is opened and started only when
 * not already so and is closed again by stop(). The opened and running flags report only the audio
 * side.
 */
package com.navercorp.vtech.source

import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.navercorp.vtech.livesdk.core.CaptureResultCopier
import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.MediaSource
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource

class DefaultMediaSource @JvmOverloads constructor(
    private val videoSource: VideoSource,
    audioSampleRate: Int = 48000,
    audioChannelCount: Int = 1,
    audioSourceType: Int = MediaRecorder.AudioSource.MIC
) : MediaSource {
    private val logTag = "DefaultMediaSource"

    /**
     * Built from the constructor's audio arguments: the channel count is turned into a channel
     * mask before it reaches the audio source, and the encoding is fixed at 16-bit PCM.
     */
    private val audioSource =
        InternalAudioSource(
            audioSourceType,
            audioSampleRate,
            channelMaskFromChannelCount(audioChannelCount),
            AudioFormat.ENCODING_PCM_16BIT
        )

    private var errorCallback: ((MediaSource, SourceException) -> Unit)? = null

    private var captureCallback: ((MediaSource, CaptureResult) -> Unit)? = null

    init {
        // Rebuilds each audio result under MediaSource keys, so listeners see one key set
        // whichever side produced the data.
        audioSource.setCaptureCallback { _, result ->
            val copied = CaptureResult.Builder()

            CaptureResultCopier.copyResult(
                result,
                AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE,
                copied,
                MediaSource.CaptureResultKey.AUDIO_SAMPLE_RATE
            )
            CaptureResultCopier.copyResult(
                result,
                AudioSource.CaptureResultKey.AUDIO_CHANNELS,
                copied,
                MediaSource.CaptureResultKey.AUDIO_CHANNELS
            )
            CaptureResultCopier.copyResult(
                result,
                AudioSource.CaptureResultKey.AUDIO_PTS_US,
                copied,
                MediaSource.CaptureResultKey.AUDIO_PTS_US
            )
            // A result without a volume entry is reported at volume 1.0f rather than leaving the
            // key unset.
            copied.set(
                MediaSource.CaptureResultKey.AUDIO_VOLUME,
                result[AudioSource.CaptureResultKey.AUDIO_VOLUME] ?: 1.0f
            )
            CaptureResultCopier.copyResult(
                result,
                AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER,
                copied,
                MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER
            )

            // If no capture callback has been set yet, the rebuilt result is dropped.
            captureCallback?.invoke(this, copied.build())
        }

        videoSource.setCaptureCallback { _, result ->
            val copied = CaptureResult.Builder()
            CaptureResultCopier.copyResult(
                result,
                VideoSource.CaptureResultKey.VIDEO_SIZE,
                copied,
                MediaSource.CaptureResultKey.VIDEO_SIZE
            )
            CaptureResultCopier.copyResult(
                result,
                VideoSource.CaptureResultKey.VIDEO_FPS,
                copied,
                MediaSource.CaptureResultKey.VIDEO_FPS
            )
            CaptureResultCopier.copyResult(
                result,
                VideoSource.CaptureResultKey.VIDEO_PTS_US,
                copied,
                MediaSource.CaptureResultKey.VIDEO_PTS_US
            )
            CaptureResultCopier.copyResult(
                result,
                VideoSource.CaptureResultKey.VIDEO_TEXTURE,
                copied,
                MediaSource.CaptureResultKey.VIDEO_TEXTURE
            )

            // The byte buffer is optional: it is copied only when this particular result carries
            // it, matching the conditional entry in availableDataTypes.
            if (result.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                CaptureResultCopier.copyResult(
                    result,
                    VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER,
                    copied,
                    MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER
                )
            }

            captureCallback?.invoke(this, copied.build())
        }

        // Errors reach listeners with this MediaSource as the origin, so the first argument does
        // not tell which side failed.
        audioSource.setErrorCallback { _, error ->
            errorCallback?.invoke(this, error)
        }

        videoSource.setErrorCallback { _, error ->
            errorCallback?.invoke(this, error)
        }
    }

    /**
     * Read once at construction; each !! throws NullPointerException if the audio or video source
     * does not publish that parameter by then.
     */
    override val params: SourceParameter =
        SourceParameter().apply {
            set(
                MediaSource.SourceParameterKey.AUDIO_SAMPLE_RATE,
                audioSource.params[AudioSource.SourceParameterKey.AUDIO_SAMPLE_RATE]!!
            )
            set(
                MediaSource.SourceParameterKey.AUDIO_CHANNELS,
                audioSource.params[AudioSource.SourceParameterKey.AUDIO_CHANNELS]!!
            )
            set(
                MediaSource.SourceParameterKey.VIDEO_RESOLUTION,
                videoSource.params[VideoSource.SourceParameterKey.VIDEO_RESOLUTION]!!
            )
            set(
                MediaSource.SourceParameterKey.VIDEO_FPS,
                videoSource.params[VideoSource.SourceParameterKey.VIDEO_FPS]!!
            )
        }

    /**
     * Audio raw buffers and video textures are always advertised; the video byte buffer is
     * advertised only when the wrapped video source lists it.
     */
    override val availableDataTypes: Set<CaptureResult.Key<*>> = mutableSetOf<CaptureResult.Key<*>>().apply {
        add(MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER)
        add(MediaSource.CaptureResultKey.VIDEO_TEXTURE)

        if (videoSource.availableDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
            add(MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
        }
    }

    /**
     * Reflects the audio source alone, so it stays true after stop() even though stop() closes the
     * video side.
     */
    override val opened: Boolean
        get() = audioSource.opened

    override val running: Boolean
        get() = audioSource.running

    val isBuiltInMIC: Boolean
        @RequiresApi(Build.VERSION_CODES.N)
        get() = audioSource.isBuiltInMIC()

    val isExternalMIC: Boolean
        @RequiresApi(Build.VERSION_CODES.N)
        get() = audioSource.isExternalMIC()

    /**
     * Passes straight through to the audio source, whose own rules decide range and effect.
     */
    var audioVolume: Float
        get() = audioSource.volume
        set(value) {
            audioSource.volume = value
        }

    /**
     * Audio opens first, and any exception from it propagates before video is touched; a video
     * source that is already open is left as is.
     */
    override fun open() {
        audioSource.open()

        if (!videoSource.opened) {
            // If video fails to open, audio is closed again with its own errors ignored, and the
            // video exception is rethrown.
            runCatching { videoSource.open() }.onFailure {
                runCatching { audioSource.close() }
                throw it
            }
        }
    }

    /**
     * Best effort: failures from either close are swallowed, and video is closed only if it
     * reports itself open.
     */
    override fun close() {
        runCatching { audioSource.close() }
        if (videoSource.opened) {
            runCatching { videoSource.close() }
        }
    }

    override fun setCaptureCallback(cb: (MediaSource, CaptureResult) -> Unit) {
        this.captureCallback = cb
    }

    override fun setErrorCallback(cb: (MediaSource, SourceException) -> Unit) {
        this.errorCallback = cb
    }

    /**
     * Each message is prefixed with the side and the runtime class of the reporting source, e.g.
     * "ready" from audio arrives as "[Audio:class …] ready".
     */
    override fun setEventCallback(cb: (source: MediaSource, message: String) -> Unit) {
        audioSource.setEventCallback { source, message ->
            cb(this, "[Audio:${source::class.java}] $message")
        }

        videoSource.setEventCallback { source, message ->
            cb(this, "[Video:${source::class.java}] $message")
        }
    }

    /**
     * Video is opened here when needed because stop() closes it, so start() after stop() works
     * without another open().
     */
    override fun start() {
        audioSource.start()

        if (!videoSource.opened) {
            videoSource.open()
        }
        if (!videoSource.running) {
            videoSource.start()
        }
    }

    override fun stop() {
        // On failure both sources are closed before the error is rethrown
        runCatching { audioSource.stop() }.onFailure {
            Log.w(logTag, "Failed to stop audio source", it)
            audioSource.close()
            videoSource.close()
            throw it
        }

        // Video is stopped only while it reports running, so an idle video side is skipped.
        if (videoSource.running) {
            runCatching { videoSource.stop() }.onFailure {
                Log.w(logTag, "Failed to stop video source", it)
                audioSource.close()
                videoSource.close()
                throw it
            }
        }

        // After a successful stop, video is closed while audio stays open, which is why start()
        // reopens video itself.
        if (videoSource.opened) {
            videoSource.close()
        }
    }
}

/*
 * Combines a NullAudioSource and a NullVideoSource behind one MediaSource, and forwards their
 * results, errors and events as coming from this object. Each child's capture callback rebuilds
 * the result with MediaSource keys before passing it on. Lifecycle calls drive the audio source
 * directly. For the video source they check its opened and running flags, so start opens it when
 * needed and stop closes it fully.
 */
package com.navercorp.vtech.source

import android.util.Size
import com.navercorp.vtech.livesdk.core.copyResult
import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.MediaSource
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource

/**
 * The audio arguments go to the NullAudioSource and the video arguments to the NullVideoSource;
 * with the defaults that is 48 kHz mono and a 1x1 frame at 30 fps.
 */
class NullMediaSource @JvmOverloads constructor(
    sampleRate: Int = 48_000,
    channels: Int = 1,
    resolution: Size = Size(1, 1),
    fps: Int = 30
) : MediaSource {
    /**
     * Both children must be declared above params and availableDataTypes, whose initializers read
     * them once during construction.
     */
    private val audioSource = NullAudioSource(sampleRate, channels)
    private val videoSource = NullVideoSource(resolution, fps)

    init {
        // The lambdas read captureCallback when a result arrives, not when they are registered, so
        // a callback set after construction still receives results.
        audioSource.setCaptureCallback { _, captureResult ->
            val builder = CaptureResult.Builder()
            captureResult.copyResult(
                AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE,
                builder,
                MediaSource.CaptureResultKey.AUDIO_SAMPLE_RATE
            )
            captureResult.copyResult(
                AudioSource.CaptureResultKey.AUDIO_CHANNELS,
                builder,
                MediaSource.CaptureResultKey.AUDIO_CHANNELS
            )
            captureResult.copyResult(
                AudioSource.CaptureResultKey.AUDIO_PTS_US,
                builder,
                MediaSource.CaptureResultKey.AUDIO_PTS_US
            )
            // AUDIO_VOLUME이 없으면 1.0을 사용한다.
            builder.set(
                MediaSource.CaptureResultKey.AUDIO_VOLUME,
                captureResult.get(AudioSource.CaptureResultKey.AUDIO_VOLUME) ?: 1.0f
            )
            captureResult.copyResult(
                AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER,
                builder,
                MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER
            )
            captureCallback?.invoke(this@NullMediaSource, builder.build())
        }

        videoSource.setCaptureCallback { _, captureResult ->
            val builder = CaptureResult.Builder()
            captureResult.copyResult(
                VideoSource.CaptureResultKey.VIDEO_SIZE,
                builder,
                MediaSource.CaptureResultKey.VIDEO_SIZE
            )
            captureResult.copyResult(
                VideoSource.CaptureResultKey.VIDEO_FPS,
                builder,
                MediaSource.CaptureResultKey.VIDEO_FPS
            )
            captureResult.copyResult(
                VideoSource.CaptureResultKey.VIDEO_PTS_US,
                builder,
                MediaSource.CaptureResultKey.VIDEO_PTS_US
            )
            captureResult.copyResult(
                VideoSource.CaptureResultKey.VIDEO_TEXTURE,
                builder,
                MediaSource.CaptureResultKey.VIDEO_TEXTURE
            )
            // The byte buffer is copied only when present; NullVideoSource results never carry it.
            if (captureResult.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                captureResult.copyResult(
                    VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER,
                    builder,
                    MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER
                )
            }
            captureCallback?.invoke(this@NullMediaSource, builder.build())
        }

        audioSource.setErrorCallback { _, error ->
            errorCallback?.invoke(this@NullMediaSource, error)
        }

        videoSource.setErrorCallback { _, error ->
            errorCallback?.invoke(this@NullMediaSource, error)
        }
    }

    private var errorCallback: ((MediaSource, SourceException) -> Unit)? = null
    private var captureCallback: ((MediaSource, CaptureResult) -> Unit)? = null

    /**
     * The video state is not consulted here, so these flags follow the audio source even after
     * stop has closed the video source.
     */
    override val opened: Boolean
        get() = audioSource.opened

    override val running: Boolean
        get() = audioSource.running

    override fun open() {
        audioSource.open()

        // NullVideoSource.open fails its check unless the source is idle, so this guard stops a
        // repeated open from throwing on the video side.
        if (videoSource.opened.not()) {
            videoSource.open()
        }
    }

    override fun setCaptureCallback(cb: (MediaSource, CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setErrorCallback(cb: (MediaSource, SourceException) -> Unit) {
        errorCallback = cb
    }

    /**
     * Built once from the children's params; each !! throws during construction if a child lacks
     * that key.
     */
    override val params: SourceParameter =
        SourceParameter().apply {
            set(
                MediaSource.SourceParameterKey.AUDIO_SAMPLE_RATE,
                audioSource.params.get(AudioSource.SourceParameterKey.AUDIO_SAMPLE_RATE)!!
            )
            set(
                MediaSource.SourceParameterKey.AUDIO_CHANNELS,
                audioSource.params.get(AudioSource.SourceParameterKey.AUDIO_CHANNELS)!!
            )
            set(
                MediaSource.SourceParameterKey.VIDEO_RESOLUTION,
                videoSource.params.get(VideoSource.SourceParameterKey.VIDEO_RESOLUTION)!!
            )
            set(
                MediaSource.SourceParameterKey.VIDEO_FPS,
                videoSource.params.get(VideoSource.SourceParameterKey.VIDEO_FPS)!!
            )
        }

    /**
     * Messages are tagged with the medium and the child's runtime class, e.g. "[Video:class
     * com.navercorp.vtech.source.NullVideoSource] [start]".
     */
    override fun setEventCallback(cb: (MediaSource, String) -> Unit) {
        audioSource.setEventCallback { audioSource, msg ->
            cb(this@NullMediaSource, "[Audio:${audioSource::class.java}] $msg")
        }

        videoSource.setEventCallback { videoSource, msg ->
            cb(this@NullMediaSource, "[Video:${videoSource::class.java}] $msg")
        }
    }

    /**
     * Because stop closes the video source, a later start must reopen it; after open, start, stop,
     * the video source is IDLE, so this reopens and then starts it.
     */
    override fun start() {
        audioSource.start()

        if (videoSource.opened.not()) {
            videoSource.open()
        }

        if (videoSource.running.not()) {
            videoSource.start()
        }
    }

    /**
     * The video source is stopped before it is closed, matching NullVideoSource's state checks;
     * closing releases its supplier, so the next start builds a new one.
     */
    override fun stop() {
        audioSource.stop()

        if (videoSource.running) {
            videoSource.stop()
        }

        if (videoSource.opened) {
            videoSource.close()
        }
    }

    /**
     * runCatching discards any exception from the audio close, so the video source is still
     * closed.
     */
    override fun close() {
        runCatching {
            audioSource.close()
        }

        if (videoSource.opened) {
            runCatching {
                videoSource.close()
            }
        }
    }

    /**
     * Computed once at construction; NullVideoSource reports only VIDEO_TEXTURE, so
     * VIDEO_BYTE_BUFFER is not added here.
     */
    override val availableDataTypes: Set<CaptureResult.Key<*>> = mutableSetOf<CaptureResult.Key<*>>().apply {
        add(MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER)
        add(MediaSource.CaptureResultKey.VIDEO_TEXTURE)

        if (videoSource.availableDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
            add(MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
        }
    }
}

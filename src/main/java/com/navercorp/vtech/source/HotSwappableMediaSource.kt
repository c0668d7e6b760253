/*
 * Combines one VideoSource and one AudioSource into a single MediaSource whose children can be
 * replaced while it is open or running. Each child's capture, error and event callbacks are
 * rebound so that they forward through this object's own callbacks, with child result keys mapped
 * to MediaSource keys. One ReentrantLock serialises source swaps and lifecycle calls, and it is
 * also passed to createDelegate for the params, running, availableDataTypes and opened properties.
 * Each swap stops and closes the old child before installing the new one, and then brings the new
 * child up to match the current running or opened state.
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
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class HotSwappableMediaSource(
    videoSource: VideoSource,
    audioSource: AudioSource
) : MediaSource {
    companion object {
        /**
         * InternalAudioSource를 기본 audioSource로 하는 HotSwappableMediaSource 팩토리 메서드
         */
        fun withInternalAudioSource(
            videoSource: VideoSource,
            audioSampleRate: Int = 48000,
            audioChannelCount: Int = 1
        ): HotSwappableMediaSource {
            // Builds the audio side as microphone capture with 16-bit PCM, defaulting to 48000 Hz
            // and one channel.
            return HotSwappableMediaSource(
                videoSource,
                InternalAudioSource(
                    MediaRecorder.AudioSource.MIC,
                    audioSampleRate,
                    channelMaskFromChannelCount(audioChannelCount),
                    AudioFormat.ENCODING_PCM_16BIT
                )
            )
        }
    }

    /**
     * Reentrant, so the setters can read videoSource and audioSource through their locking getters
     * while already holding the lock.
     */
    private val lock = ReentrantLock()

    @Volatile
    private var errorCallback: ((MediaSource, SourceException) -> Unit)? = null
    @Volatile
    private var captureCallback: ((MediaSource, CaptureResult) -> Unit)? = null
    @Volatile
    private var eventCallback: ((MediaSource, String) -> Unit)? = null

    var videoSource: VideoSource = videoSource
        get() = lock.withLock { field }
        @Throws(SourceException::class)
        set(value) {
            // Stop runs only if the old source is running, while close is always attempted and its
            // own failure is swallowed. If stop throws, the exception propagates after close and
            // the field keeps the old, now-closed source.
            lock.withLock {
                try {
                    if (field.running) {
                        field.stop()
                    }
                } finally {
                    runCatching { field.close() }
                }

                field = value
                bindVideoSourceCallbacks(value)
                // Params are rebuilt from the new video source and the current audio source, so
                // the new source must already expose resolution and FPS.
                params = buildParameters(videoSource, audioSource)
                availableDataTypes = buildAvailableDataTypes(videoSource)

                // 새 videoSource는 실행 중일 때만 열고 시작한다
                if (running) {
                    // The new video source is brought up only while running, never when merely
                    // opened; start() opens it later because it checks videoSource.opened.
                    field.open()
                    field.start()
                }
            }
        }

    var audioSource: AudioSource = audioSource
        get() = lock.withLock { field }
        @Throws(SourceException::class)
        set(value) {
            lock.withLock {
                try {
                    if (field.running) {
                        field.stop()
                    }
                } finally {
                    runCatching { field.close() }
                }

                field = value
                bindAudioSourceCallbacks(value)
                params = buildParameters(videoSource, audioSource)

                // Unlike video, audio is opened whenever this source is opened and is then started
                // only if it is also running.
                if (opened) {
                    field.open()
                }

                if (running) {
                    field.start()
                }
            }
        }

    private fun bindAudioSourceCallbacks(audioSource: AudioSource) {
        audioSource.setCaptureCallback { audioSource, captureResult ->
            val resultBuilder = CaptureResult.Builder()

            CaptureResultCopier.copyResult(captureResult, AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE, resultBuilder, MediaSource.CaptureResultKey.AUDIO_SAMPLE_RATE)
            CaptureResultCopier.copyResult(captureResult, AudioSource.CaptureResultKey.AUDIO_CHANNELS, resultBuilder, MediaSource.CaptureResultKey.AUDIO_CHANNELS)
            CaptureResultCopier.copyResult(captureResult, AudioSource.CaptureResultKey.AUDIO_PTS_US, resultBuilder, MediaSource.CaptureResultKey.AUDIO_PTS_US)
            // A missing volume is reported as 1.0f, so consumers always see AUDIO_VOLUME on audio
            // results.
            resultBuilder.set(MediaSource.CaptureResultKey.AUDIO_VOLUME, captureResult.get(AudioSource.CaptureResultKey.AUDIO_VOLUME) ?: 1.0f)
            CaptureResultCopier.copyResult(captureResult, AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER, resultBuilder, MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER)

            // The result is delivered with this object as the source, so listeners never see which
            // child produced it.
            captureCallback?.invoke(this, resultBuilder.build())
        }
        audioSource.setErrorCallback { _, e -> errorCallback?.invoke(this, e) }
        // The event callback is bound only if one is already set; setEventCallback binds the
        // current children when it is set later.
        if (eventCallback != null) {
            audioSource.setEventCallback { source, msg -> eventCallback?.invoke(this, StringBuilder().append("[Audio:").append(source.javaClass).append("] ").append(msg).toString()) }
        }
    }

    private fun bindVideoSourceCallbacks(videoSource: VideoSource) {
        videoSource.setCaptureCallback { videoSource, captureResult ->
            val resultBuilder = CaptureResult.Builder()

            CaptureResultCopier.copyResult(captureResult, VideoSource.CaptureResultKey.VIDEO_SIZE, resultBuilder, MediaSource.CaptureResultKey.VIDEO_SIZE)
            CaptureResultCopier.copyResult(captureResult, VideoSource.CaptureResultKey.VIDEO_FPS, resultBuilder, MediaSource.CaptureResultKey.VIDEO_FPS)
            CaptureResultCopier.copyResult(captureResult, VideoSource.CaptureResultKey.VIDEO_PTS_US, resultBuilder, MediaSource.CaptureResultKey.VIDEO_PTS_US)
            CaptureResultCopier.copyResult(captureResult, VideoSource.CaptureResultKey.VIDEO_TEXTURE, resultBuilder, MediaSource.CaptureResultKey.VIDEO_TEXTURE)
            // The byte buffer is copied only when the frame carries one, which matches its
            // conditional entry in buildAvailableDataTypes.
            if (captureResult.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                CaptureResultCopier.copyResult(captureResult, VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER, resultBuilder, MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
            }

            captureCallback?.invoke(this, resultBuilder.build())
        }
        videoSource.setErrorCallback { _, e -> errorCallback?.invoke(this, e) }
        if (eventCallback != null) {
            videoSource.setEventCallback { source, msg -> eventCallback?.invoke(this, StringBuilder().append("[Video:").append(source.javaClass).append("] ").append(msg).toString()) }
        }
    }

    /**
     * This runs before the params and running initializers below, and it reads only the callback
     * fields declared above it.
     */
    init {
        bindAudioSourceCallbacks(audioSource)
        bindVideoSourceCallbacks(videoSource)
    }

    override var params: SourceParameter by createDelegate(lock, buildParameters(videoSource, audioSource))
        private set

    /**
     * Each !! requires both children to expose these four parameters; a missing one throws
     * NullPointerException in the constructor or in a setter.
     */
    private fun buildParameters(videoSource: VideoSource, audioSource: AudioSource): SourceParameter {
        return SourceParameter().apply {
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
    }

    override var running: Boolean by createDelegate(lock, false)
        private set

    override var availableDataTypes: Set<CaptureResult.Key<*>> by createDelegate(lock, buildAvailableDataTypes(videoSource))
        private set

    /**
     * AUDIO_RAW_BUFFER and VIDEO_TEXTURE are always advertised. For example, a video source whose
     * availableDataTypes lacks VIDEO_BYTE_BUFFER yields a set of just those two keys.
     */
    private fun buildAvailableDataTypes(videoSource: VideoSource): Set<CaptureResult.Key<*>> {
        return mutableSetOf<CaptureResult.Key<*>>().apply {
            add(MediaSource.CaptureResultKey.AUDIO_RAW_BUFFER)
            add(MediaSource.CaptureResultKey.VIDEO_TEXTURE)
            if (videoSource.availableDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                add(MediaSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
            }
        }
    }

    override var opened: Boolean by createDelegate(lock, false)
        private set

    /**
     * Audio is opened unconditionally, while video is opened only if it is not open already, so a
     * video source that is already open is left as it is.
     */
    @Throws(SourceException::class)
    override fun open() {
        lock.withLock {
            audioSource.open()
            if (!videoSource.opened) {
                videoSource.open()
            }
            opened = true
        }
    }

    /**
     * Video is opened here if needed because stop() closes it, which lets a stop followed by a
     * start work without calling open() again.
     */
    @Throws(SourceException::class)
    override fun start() {
        lock.withLock {
            audioSource.start()
            if (!videoSource.opened) {
                videoSource.open()
            }
            if (!videoSource.running) {
                videoSource.start()
            }
            running = true
        }
    }

    /**
     * running is cleared in finally whatever happens. If either child fails to stop, both are
     * closed, opened becomes false and the exception is rethrown.
     */
    @Throws(SourceException::class)
    override fun stop() {
        lock.withLock {
            try {
                runCatching { audioSource.stop() }.onFailure { ex ->
                    Log.w("HotSwappableMediaSource", "Failed to stop audio source", ex)
                    audioSource.close()
                    videoSource.close()
                    opened = false
                    throw ex
                }
                if (videoSource.running) {
                    runCatching { videoSource.stop() }.onFailure { ex ->
                        Log.w("HotSwappableMediaSource", "Failed to stop video source", ex)
                        audioSource.close()
                        videoSource.close()
                        opened = false
                        throw ex
                    }
                }
                // Video is closed on a normal stop while opened stays true; audio is only stopped.
                if (videoSource.opened) {
                    videoSource.close()
                }
            } finally {
                running = false
            }
        }
    }

    /**
     * Close failures of either child are swallowed, so opened always ends false.
     */
    @Throws(SourceException::class)
    override fun close() {
        lock.withLock {
            runCatching { audioSource.close() }
            if (videoSource.opened) {
                runCatching { videoSource.close() }
            }
            opened = false
        }
    }

    /**
     * This assignment is not locked; the volatile field alone carries it to the child callbacks.
     */
    override fun setCaptureCallback(cb: (MediaSource, CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setErrorCallback(cb: (MediaSource, SourceException) -> Unit) {
        this.errorCallback = cb
    }

    /**
     * The rebinding happens under the lock, so a concurrent swap cannot leave a new child without
     * the event forwarder.
     */
    override fun setEventCallback(cb: (MediaSource, String) -> Unit) {
        lock.withLock {
            eventCallback = cb
            if (eventCallback != null) {
                audioSource.setEventCallback { source, msg -> eventCallback?.invoke(this, StringBuilder().append("[Audio:").append(source.javaClass).append("] ").append(msg).toString()) }
            }
            if (eventCallback != null) {
                videoSource.setEventCallback { source, msg -> eventCallback?.invoke(this, StringBuilder().append("[Video:").append(source.javaClass).append("] ").append(msg).toString()) }
            }
        }
    }

    // 현재 audioSource의 volume에 위임된다
    @Deprecated("대신 audioSource의 volume 프로퍼티를 직접 사용하라.", ReplaceWith("audioSource.volume"))
    var audioVolume: Float
        get() = audioSource.volume
        set(value) {
            // This writes to whichever audio source is current, so after a swap the value does not
            // carry over to the new source.
            audioSource.volume = value
        }

    @Deprecated("대신 audioSource의 함수를 직접 호출하라.", ReplaceWith("audioSource.isBuiltInMIC"))
    @RequiresApi(Build.VERSION_CODES.N)
    fun isBuiltInMIC(): Boolean {
        // This throws IllegalStateException whenever the current audio source is not an
        // InternalAudioSource, including after a swap to another type.
        return (audioSource as? InternalAudioSource)?.isBuiltInMIC() ?: throw IllegalStateException("audioSource is not an InternalAudioSource")
    }

    @Deprecated("대신 audioSource의 함수를 직접 호출하라.", ReplaceWith("audioSource.isExternalMIC"))
    @RequiresApi(Build.VERSION_CODES.N)
    fun isExternalMIC(): Boolean {
        // This follows the same rule as isBuiltInMIC and depends on the audio source that is
        // current at call time.
        return (audioSource as? InternalAudioSource)?.isExternalMIC() ?: throw IllegalStateException("audioSource is not an InternalAudioSource")
    }
}

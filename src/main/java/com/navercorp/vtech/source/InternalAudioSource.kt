/*
 * Captures raw audio from an Android AudioRecord and hands each chunk, with a presentation
 * timestamp, to a registered capture callback. open builds the recorder and starts a dedicated
 * HandlerThread; start registers a periodic position listener on that thread, which reads one
 * chunk per notification, while a routing listener restarts the timestamp base when the input
 * route changes. stop and close post their teardown to the front of that thread's queue and block
 * the caller until it has run. Calls must go open, then start, then stop or close, and the capture
 * and error callbacks can only be set while not running.
 */
package com.navercorp.vtech.source

import android.media.AudioRecord
import android.os.Build
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.RequiresApi
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import com.navercorp.vtech.ktlib.byteBuffer
import com.navercorp.vtech.ktlib.fromSupplier
import com.navercorp.vtech.ktlib.get
import com.navercorp.vtech.ktlib.ifPresent
import com.navercorp.vtech.ktlib.map2
import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import java.nio.Buffer

class InternalAudioSource(
    val audioSource: Int,
    val sampleRate: Int,
    val channelConfig: Int,
    val encoding: Int
): AudioSource {
    companion object {
        /**
         * Sample frames per notification and per read; chunkSize is this times channels times
         * bytes per sample, so with 2 channels and 2 bytes per sample a chunk is 1024 * 2 * 2 =
         * 4096 bytes.
         */
        const val FRAME_SIZE = 1024
    }

    override var running: Boolean = false

    override var opened: Boolean = false

    override var volume: Float = 1f
        set(value) {
            // The value is logged before it is validated, so a rejected negative volume still
            // shows up in the event log.
            log("volume") { value }
            require(value >= 0) { "volume should be non-negative" }
            field = value
        }

    override val availableDataTypes: Set<CaptureResult.Key<*>> = setOf(
        AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER)

    /**
     * Per-channel sample frames delivered since the last reset; together with ptsBaseUs it yields
     * each chunk's timestamp.
     */
    private var samplesWritten = 0L

    private var audioRecord: Option<AudioRecord> = none()

    private var handler: Option<Handler> = none()

    private val channelCount = channelCountFromChannelMask(channelConfig)

    private val bytesPerSample = getBytesPerSample(encoding)

    private val chunkSize =
        FRAME_SIZE * channelCount * bytesPerSample

    /**
     * Reused for every read on the handler thread, so chunkSize must not exceed its 102400 bytes.
     */
    private val buffer = ByteArray(102400)
    /**
     * -1 means no time base yet; the next chunk read will set it.
     */
    private var ptsBaseUs = -1L

    private val routingStrategy: OnRoutingChangedListenerStrategy

    init {
        // The strategy's class is annotated for API M, yet it is created here for every instance.
        routingStrategy = ResetPtsOnRoutingChangedListenerStrategy()
    }

    override val params: SourceParameter
        get() = SourceParameter().also { p ->
            p.set(
                AudioSource.SourceParameterKey.AUDIO_SAMPLE_RATE,
                sampleRate)
            p.set(AudioSource.SourceParameterKey.AUDIO_CHANNELS, channelCount)
        }

    private var captureCallback: Option<((InternalAudioSource, CaptureResult) -> Unit)> = none()
    private var errorCallback: Option<((InternalAudioSource, SourceException) -> Unit)> = none()
    private var eventCallback: Option<((InternalAudioSource, String) -> Unit)> = none()

    private inline fun log(tag: String) {
        // With no event callback set, logging does nothing and the message lambda is never
        // evaluated.
        eventCallback.fold({}, { it(this, "[$tag]") })
    }

    private inline fun log(tag: String, message: () -> Any) {
        eventCallback.fold({}, { it(this, "[$tag] ${message()}") })
    }

    private fun resetPtsComputation() {
        samplesWritten = 0L
        ptsBaseUs = -1L
    }

    private fun sampleCountToUs(sampleCount: Long): Long {
        // Integer division truncates, e.g. 1024 frames at 48000 Hz give 1024000000 / 48000 = 21333
        // µs.
        return sampleCount * 1000000L / sampleRate
    }

    override fun open() {
        log("open") { "sample rate : $sampleRate channels : $channelCount encoding : $encoding" }
        check(!opened)

        // The recorder below is given ten times this minimum as its internal buffer.
        val internalBufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channelConfig,
            encoding
        )

        audioRecord = Option.fromSupplier {
            AudioRecord(
                audioSource,
                sampleRate,
                channelConfig,
                encoding,
                internalBufferSize *10
            )
        }

        handler = Option.fromSupplier {
            HandlerThread("InternalAudio").also { handlerThread ->
                handlerThread.start()
            }.let { Handler(it.looper) }
        }
        opened = true
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun isBuiltInMIC(): Boolean {
        check(opened)

        // A null routed device counts as the built-in microphone.
        return audioRecord.get().routedDevice?.let {
            it.isBuiltInMIC
        } ?: true
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun isExternalMIC(): Boolean {
        return !isBuiltInMIC()
    }

    override fun setCaptureCallback(cb: (AudioSource, CaptureResult) -> Unit) {
        check(!running) // Should Not Run
        captureCallback = Some(cb)
    }

    override fun setErrorCallback(cb: (AudioSource, SourceException) -> Unit) {
        check(!running)
        errorCallback = Some(cb)
    }

    override fun setEventCallback(cb: (AudioSource, String) -> Unit) {
        eventCallback = Some(cb)
    }

    override fun start() {
        log("start")
        check(opened)
        check(!running)

        map2(audioRecord, handler) { (audioRecord, handler) ->
            resetPtsComputation()
            // Asks for a notification every FRAME_SIZE frames, so each callback reads about one
            // chunk.
            audioRecord.positionNotificationPeriod = FRAME_SIZE

            audioRecord.setRecordPositionUpdateListener(object :
                AudioRecord.OnRecordPositionUpdateListener {
                override fun onPeriodicNotification(recorder: AudioRecord) {
                    val readSize = recorder.read(buffer, 0, chunkSize)
                    if (readSize < 0) {
                        errorCallback.ifPresent { it(
                            this@InternalAudioSource,
                            SourceException("InternalAudioSource : $readSize")) }
                    } else {
                        // Converts bytes to per-channel frames, e.g. 4096 bytes in stereo at 2
                        // bytes per sample give 1024.
                        val samplesRead = readSize.toLong() / channelCount / bytesPerSample
                        // The first chunk sets the time base so that its pts marks when its first sample was captured
                        if (ptsBaseUs < 0) {
                            // Subtracting the chunk's own duration moves the base back to when its
                            // first sample was captured.
                            ptsBaseUs = getSystemTimeInUs() - sampleCountToUs(samplesRead)
                        }

                        // The data is copied out because the shared buffer is overwritten on the
                        // next read; rewinding to 0 lets the consumer read from the start.
                        val sampleBuffer = byteBuffer(readSize).also {
                            it.put(buffer, 0, readSize)
                            (it as Buffer).position(0)
                        }
                        // After two earlier 1024-frame chunks at 48000 Hz this is ptsBaseUs +
                        // 42666.
                        val pts = ptsBaseUs + sampleCountToUs(samplesWritten)
                        captureCallback.ifPresent {
                            it(this@InternalAudioSource,
                                CaptureResult.Builder().let {
                                    it.set(
                                        AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER,
                                        sampleBuffer)
                                    it.set(AudioSource.CaptureResultKey.AUDIO_PTS_US, pts)
                                    it.set(AudioSource.CaptureResultKey.AUDIO_VOLUME, volume)
                                    it.set(AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE, sampleRate)
                                    it.set(AudioSource.CaptureResultKey.AUDIO_CHANNELS, channelCount)
                                    it.build()
                                })
                        }
                        // Counted only after delivery, so each pts marks the start of its own
                        // chunk.
                        samplesWritten += samplesRead
                    }
                }

                // No notification marker is ever set, so this is not expected to be called.
                override fun onMarkerReached(recorder: AudioRecord): Nothing {
                    throw UnsupportedOperationException()
                }
            }, handler)

            // Registered on the same handler as the reads, so a pts reset never races with a read
            // in progress.
            routingStrategy.addListener(audioRecord, handler)

            audioRecord.startRecording()
        }
        running = true
    }

    override fun stop() {
        log("stop")
        check(opened)

        // Stopping while not running is a no-op, but it still requires the source to be open.
        if (!running) return
        map2(audioRecord, handler) { (audioRecord, handler) ->
            val condition = ConditionVariable(false)

            // Running at the front of the queue puts teardown ahead of pending notifications, and
            // clearing the queue drops any left. This must not be called from the handler thread
            // itself: block would wait on a task that thread could never reach.
            handler.postAtFrontOfQueue {
                audioRecord.stop()
                audioRecord.setRecordPositionUpdateListener(null)
                routingStrategy.removeListener(audioRecord)
                handler.removeCallbacksAndMessages(null)
                condition.open()
            }
            condition.block()
        }
        running = false
    }

    override fun close() {
        log("close")
        if (!opened) return

        // The fields are cleared before teardown, so later calls see no recorder or handler.
        val audioRecord = audioRecord.also { audioRecord = none() }
        val handler = handler.also { handler = none() }
        map2(audioRecord, handler) { (audioRecord, handler) ->
            val condition = ConditionVariable(false)

            handler.postAtFrontOfQueue {
                // Teardown only repeats stop's steps when the source was still running; release
                // and quitting the looper always follow.
                if (running) {
                    audioRecord.stop()
                    audioRecord.setRecordPositionUpdateListener(null)
                    routingStrategy.removeListener(audioRecord)
                    handler.removeCallbacksAndMessages(null)
                }

                audioRecord.release()
                // Quitting the looper ends the HandlerThread started in open.
                handler.looper.quit()
                condition.open()
            }
            condition.block()
        }
        opened = false
        running = false
    }

    @RequiresApi(value = Build.VERSION_CODES.M)
    inner class ResetPtsOnRoutingChangedListenerStrategy : OnRoutingChangedListenerStrategy {
        /**
         * After a route change the counters reset, so the next chunk sets a fresh time base.
         */
        private val routingListener = AudioRecord.OnRoutingChangedListener {
            resetPtsComputation()
        }

        override fun addListener(ar: AudioRecord, handler: Handler) {
            return ar.addOnRoutingChangedListener(routingListener, handler)
        }

        override fun removeListener(ar: AudioRecord) {
            return ar.removeOnRoutingChangedListener(routingListener)
        }
    }
}

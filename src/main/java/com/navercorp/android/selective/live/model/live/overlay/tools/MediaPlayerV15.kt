/*
 * Plays a video overlay on the broadcast render layer through a VideoOverlayFilter control and
 * sends its decoded audio into the capture pipeline. Callers get at most one instance per Type
 * through the companion invoke, which also registers the filter. Each setter first stores its
 * value in a field and then pushes it to the current control, so the control getter can rebuild a
 * released or failed control from those fields. Filter callbacks drive the state field and the
 * listener notifications, a progress thread polls the playback position while playing, and an
 * animation thread owns the animator list. onMix copies each PCM buffer to listeners and to an
 * AudioPipe whose timestamps come from a sample-count timeline.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.media.AudioFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Size
import com.navercorp.vtech.broadcast.filter.VideoOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.audio.AudioPipe
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements the player, filter event and audio callbacks, animation and geometry interfaces in
 * one object; construction goes through invoke so the filter and control are wired before use.
 */
internal class MediaPlayerV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr,
    private var videoOverlayFilter: VideoOverlayFilter? = null,
    private val context: Context,
) : MediaPlayer,
    VideoOverlayFilter.VideoEventListener,
    VideoOverlayFilter.AudioBufferListener,
    FilterAnimator,
    FilterRect {
    /**
     * Sample rate and channel count of the audio pipe currently open; a buffer with a different
     * pair makes onMix build a new pipe.
     */
    private data class AudioDataFormat(
        val sampleRate: Int,
        val channelCount: Int,
    )

    /**
     * Position polling runs on its own thread so the 100 ms ticks stay off the caller's thread;
     * quitThreads stops it.
     */
    private val progressHandlerThread = HandlerThread("MediaPlayerProgressThread").apply { start() }
    private val progressHandler: Handler = object : Handler(progressHandlerThread.looper) {
        override fun handleMessage(msg: Message) {
            // Message 0 is a position tick: it reads the control's position into seekPosition and
            // reports it, then reschedules itself 100 ms later only while the state is
            // ON_STARTED_PLAYING, so a pause or stop ends the loop. With no listeners nothing is
            // read or reported.
            if (msg.what == 0) {
                listeners.forEach { listener ->
                    control?.let {
                        seekPosition = it.currentPositionMs
                        listener.onPosition(seekPosition)
                    }
                }
                if (state == MediaPlayer.State.ON_STARTED_PLAYING) {
                    sendMessageDelayed(obtainMessage(0), 100)
                }
            }
        }
    }

    override val animator: MediaPlayerV15
        get() = this

    /**
     * Holds one shared instance per Type; the StaticFieldLeak suppressions cover the Context each
     * instance keeps.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var primary: MediaPlayerV15? = null

        @SuppressLint("StaticFieldLeak")
        var secondary: MediaPlayerV15? = null

        /**
         * Message codes for the animation handler.
         */
        private const val START: Int = 1
        private const val PAUSE: Int = 2
        private const val STOP: Int = 3

        // Marks that no audio timestamp base has been taken yet.
        private const val AUDIO_TIMESTAMP_UNSET: Long = Long.MIN_VALUE + 1

        /**
         * Returns the existing instance for the type if there is one, ignoring the manager and
         * context passed in. Otherwise it builds one, creates its filter with the player as
         * listener, registers the filter via create and stores the instance in the matching slot.
         * If create fails, control stays null and retry is set, and the filter is assigned
         * afterwards so the getter can retry with it.
         */
        operator fun invoke(
            avCaptureMgr: AVCaptureMgr,
            context: Context,
            type: Type,
        ) = when (type) {
            Type.PRIMARY -> {
                primary ?: MediaPlayerV15(
                    avCaptureMgr = avCaptureMgr,
                    context = context,
                ).apply {
                    val filter = VideoOverlayFilter(context, this)
                    control = create(filter)
                    videoOverlayFilter = filter
                    primary = this
                }
            }

            Type.SECONDARY -> {
                secondary ?: MediaPlayerV15(
                    avCaptureMgr = avCaptureMgr,
                    context = context,
                ).apply {
                    val filter = VideoOverlayFilter(context, this)
                    control = create(filter)
                    videoOverlayFilter = filter
                    secondary = this
                }
            }
        }

        /**
         * Closes both players before quitting their threads, then clears the slots so the next
         * invoke builds fresh instances with new threads.
         */
        fun release() {
            primary?.close()
            secondary?.close()
            primary?.quitThreads()
            secondary?.quitThreads()
            primary = null
            secondary = null
        }
    }

    enum class Type {
        PRIMARY,
        SECONDARY,
    }

    /**
     * Copies the remaining bytes of originBuffer into a new direct buffer of size bytes and
     * rewinds both. Rewinding the source lets onMix copy the same buffer again for each listener
     * and for the pipe. If more bytes remain than size, put throws BufferOverflowException.
     */
    private fun copyBuffer(size: Int, originBuffer: ByteBuffer): ByteBuffer {
        val targetBuffer: ByteBuffer = ByteBuffer.allocateDirect(size)
        targetBuffer.put(originBuffer)

        (targetBuffer as Buffer).rewind()
        (originBuffer as Buffer).rewind()

        return targetBuffer
    }

    /**
     * Set when create throws, so the next control access tries to build the control again.
     */
    private var retry = false
    private var filterControl: VideoOverlayFilter.Control? = null
    /**
     * Last value handed out by the control getter; onPlayerStateChanged checks it to tell whether
     * a stop came from a released control.
     */
    private var lastControl: VideoOverlayFilter.Control? = null

    /**
     * Desired overlay properties kept here so create can reapply them to a rebuilt control.
     */
    private var angleValue: Float = 0F
    private var position: PointF = PointF()
    private var scaleValue: Float = 1.0F
    private var opacityValue: Float = 1.0F
    private var volumeValue: Float = 1.0F

    /**
     * Last playback command; create starts playback on a rebuilt control when it is PLAY.
     */
    private var userCall: MediaPlayer.UserCall = MediaPlayer.UserCall.NOT_INITIALIZED
    private var path: String = ""
    private var showing: Boolean = false
    private var uri: Uri = Uri.EMPTY
    private var zOrder: Int = 0
    /**
     * Last known position in ms, updated by seekTo, pause and progress ticks, and used as the
     * start point of a rebuilt control.
     */
    private var seekPosition: Long = 0
    /**
     * Whether decoded audio is sent to the stream at volumeValue; when false the pipe volume is
     * held at 0.
     */
    private var mixing: Boolean = false

    /**
     * x and y with their reference sizes from the last setXY, returned by getX and getY.
     */
    private var xWidth: Pair<Float, Float>? = null
    private var yHeight: Pair<Float, Float>? = null

    private var actionEnd: Runnable? = null
    private var sizeOverride: Size? = null

    private var audioDataFormat: AudioDataFormat? = null
    private var audioPipe: AudioPipe? = null
    /**
     * Samples sent since the timestamp base was taken; onMix derives each buffer's timestamp from
     * it.
     */
    private var audioAccSampleCount: Long = 0L

    private val listeners = ConcurrentLinkedQueue<MediaPlayer.Listener>()
    /**
     * Base nanoTime of the audio timeline, reset to AUDIO_TIMESTAMP_UNSET on each playback state
     * change so the next buffer rebases.
     */
    private val audioTimestampInNanos = AtomicLong(AUDIO_TIMESTAMP_UNSET)
    internal var state: MediaPlayer.State = MediaPlayer.State.NOT_INITIALIZED

    /**
     * Resets the audio pipe and switches the source. The result is false in every case; listeners
     * learn of the load later through onFileChanged.
     */
    override fun open(path: String): Boolean {
        resetAudioPipe()
        updatePath(path)

        return false
    }

    override fun open(uri: Uri): Boolean {
        resetAudioPipe()
        updateUri(uri)

        return false
    }

    /**
     * Adds the filter to the render layer, shown or hidden according to showing, and replays every
     * stored setting onto the new control. The path takes precedence over the uri, followed by the
     * listener, geometry, position, volume and z-order. Last, the control's own play runs if the
     * last user call was PLAY. Any throwable sets retry and yields null.
     */
    private fun create(videoOverlayFilter: VideoOverlayFilter): VideoOverlayFilter.Control? {
        return try {
            (avCaptureMgr.addFilterOnRenderLayer(videoOverlayFilter, showing) as VideoOverlayFilter.Control).apply {
                if (path.isNotEmpty()) {
                    this.changeVideoUri(context, Uri.fromFile(File(path)))
                } else if (uri.path?.isNotEmpty() == true) {
                    this.changeVideoUri(context, uri)
                }
                this.addEventListener(this@MediaPlayerV15)
                this.scale = scaleValue
                this.angle = angleValue
                this.opacity = opacityValue
                this.translate = position
                this.seekTo(seekPosition)
                this.volume = volumeValue
                this.zOrder = this@MediaPlayerV15.zOrder
                if (userCall == MediaPlayer.UserCall.PLAY) play()
            }
        } catch (e: Throwable) {
            retry = true
            null
        }
    }

    /**
     * An explicit setSize wins over the content size reported by the control; null when neither is
     * known.
     */
    private fun getSize(): Size? {
        return sizeOverride ?: control?.contentSize
    }

    // Recreates the filter control after a failed creation or once the current one was released.
    var control: VideoOverlayFilter.Control?
        get() {
            // Synchronized so callers on the progress, animation and caller threads do not build
            // two controls at once. With retry set, a build is tried once and the flag cleared;
            // otherwise a build happens only when the current control reports released. Exceptions
            // are swallowed, and lastControl then keeps whatever filterControl holds.
            synchronized(this) {
                try {
                    when (retry) {
                        true -> {
                            retry = false
                            filterControl = videoOverlayFilter?.let {
                                create(it)
                            }
                        }

                        false -> {
                            if (filterControl?.isReleased() == true) {
                                filterControl = videoOverlayFilter?.let {
                                    create(it)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {}
                lastControl = filterControl
            }

            return lastControl
        }
        set(value) {
            filterControl = value
        }

    /**
     * Closes and drops the pipe and forgets its format, so the next onMix buffer opens a new pipe.
     */
    private fun resetAudioPipe() {
        audioPipe?.close()
        audioPipe = null
        audioDataFormat = null
    }

    /**
     * Called only from release after close; once the loopers quit, messages posted to either
     * handler are no longer handled.
     */
    private fun quitThreads() {
        handlerThread.quitSafely()
        progressHandlerThread.quitSafely()
    }

    override fun setAngle(angle: Float) {
        updateAngle(angle)
    }

    private fun updateAngle(value: Float) {
        // Each update method returns early when the value is unchanged, so repeated calls do not
        // touch the control.
        if (angleValue == value) return

        angleValue = value
        control?.angle = value
    }

    /**
     * Only the pipe volume changes here; the control volume keeps volumeValue whether or not
     * mixing is on.
     */
    private fun updateMixing(value: Boolean) {
        if (mixing == value) return

        mixing = value
        if (mixing) {
            audioPipe?.setVolume(volumeValue)
        } else {
            audioPipe?.setVolume(0f)
        }
    }

    private fun updateOpacity(value: Float) {
        if (opacityValue == value) return

        opacityValue = value
        control?.opacity = value
    }

    private fun updatePath(value: String) {
        // Passing the current path again sends nothing to the control. Instead it re-reports
        // ON_LOADED and the current rendered size to every listener, without changing state. A new
        // non-empty path resets state to NOT_INITIALIZED so onFileChanged can move it to
        // ON_LOADED. An empty path, as close passes, only clears the field.
        if (path == value) {
            listeners.forEach { listener ->
                listener.onStateChanged(MediaPlayer.State.ON_LOADED)
                listener.onMediaChanged(true, true, renderedWidth.toInt(), renderedHeight.toInt())
            }
            return
        }

        path = value
        if (path.isNotEmpty()) {
            state = MediaPlayer.State.NOT_INITIALIZED
            control?.changeVideoUri(context, Uri.fromFile(File(value)))
        }
    }

    private fun updateScale(value: Float) {
        if (scaleValue == value) return

        scaleValue = value
        control?.scale = value
    }

    private fun updateShow(value: Boolean) {
        if (showing == value) return

        showing = value
        when (showing) {
            true -> control?.show()
            false -> control?.hide()
        }
    }

    private fun updateUri(value: Uri) {
        // Same rules as updatePath, keyed on the uri; a uri with no path is stored but not loaded.
        if (uri == value) {
            listeners.forEach { listener ->
                listener.onStateChanged(MediaPlayer.State.ON_LOADED)
                listener.onMediaChanged(true, true, renderedWidth.toInt(), renderedHeight.toInt())
            }
            return
        }

        uri = value
        if (uri.path?.isNotEmpty() == true) {
            state = MediaPlayer.State.NOT_INITIALIZED
            control?.changeVideoUri(context, value)
        }
    }

    private fun updateVolume(value: Float) {
        // Example: setVolume(50) gives 0.5 on the control, and 0.5 on the pipe only while mixing
        // is on.
        if (volumeValue == value) return

        volumeValue = value
        control?.volume = value
        if (!mixing) {
            audioPipe?.setVolume(0f)
        } else {
            audioPipe?.setVolume(value)
        }
    }

    private fun updateZOrder(value: Int) {
        if (zOrder == value) return

        zOrder = value
        control?.zOrder = zOrder
    }

    /**
     * Maps a decoded channel count to an output mask for the pipe's AudioFormat. Counts outside 1
     * to 8 throw, and onMix lets that exception leave the callback before the old pipe is closed.
     */
    private fun Int.toChannelMask(): Int {
        return when (this) {
            1 -> AudioFormat.CHANNEL_OUT_MONO
            2 -> AudioFormat.CHANNEL_OUT_STEREO
            3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            4 -> AudioFormat.CHANNEL_OUT_QUAD
            5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            6 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER or AudioFormat.CHANNEL_OUT_LOW_FREQUENCY
            7 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER or AudioFormat.CHANNEL_OUT_LOW_FREQUENCY or AudioFormat.CHANNEL_OUT_BACK_CENTER
            8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
            else -> throw IllegalArgumentException("unsupported channel count $this")
        }
    }

    /**
     * The animator list and set are only touched on this thread. addAnimation posts its add, and
     * the START, PAUSE and STOP messages go to the same looper, so animations added before
     * startAnimation are in the list when START runs.
     */
    private val handlerThread= HandlerThread("AnimationThread").apply { start() }
    private var animatorSet = AnimatorSet()
    private val animators = mutableListOf<Animator>()
    private val handler: Handler = object : Handler(handlerThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                START -> {
                    // START builds a fresh set from every animator added since the last STOP, so
                    // calling it again replays them all. The old set's listeners are removed first
                    // so its end action no longer fires.
                    animatorSet.removeAllListeners()
                    animatorSet = AnimatorSet()
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            actionEnd?.run()
                        }
                    })
                    animatorSet.playTogether(animators)
                    animatorSet.start()
                }

                PAUSE -> {
                    animatorSet.pause()
                }

                STOP -> {
                    // STOP cancels the running set and empties the list, so later addAnimation
                    // calls start a new sequence.
                    animatorSet.cancel()
                    animatorSet = AnimatorSet()
                    animators.clear()
                }
            }
        }
    }

    /**
     * Builds a value animator that begins after beginTime ms and lasts duration ms, writing each
     * frame straight to the control's scale or opacity; other property types animate nothing.
     * Frames bypass updateScale and updateOpacity, so scaleValue and opacityValue keep their
     * stored values while renderedWidth and renderedHeight follow the animated control scale.
     */
    override fun addAnimation(propertyType: FilterAnimator.PropertyType, from: Float, to: Float, beginTime: Long, duration: Long) {
        val animator = ValueAnimator.ofFloat(from, to).apply {
            setDuration(duration)
            startDelay = beginTime
            addUpdateListener {
                if (!it.isRunning) return@addUpdateListener

                when (propertyType) {
                    FilterAnimator.PropertyType.SCALE -> control?.scale = it.animatedValue as Float
                    FilterAnimator.PropertyType.OPACITY -> control?.opacity  = it.animatedValue as Float
                    else -> {}
                }
            }
        }

        handler.post { animators.add(animator) }
    }

    override fun clearAnimation() {
        handler.sendMessage(handler.obtainMessage(STOP))
    }

    override fun startAnimation() {
        handler.sendMessage(handler.obtainMessage(START))
    }

    override fun stopAnimation() {
        handler.sendMessage(handler.obtainMessage(PAUSE))
    }

    override var order: Int
        get() = zOrder
        set(order) {
            updateZOrder(order)
        }

    override val rect: FilterRect
        get() = this

    override val renderedHeight: Float
        get() = originHeight * (control?.scale ?: scaleValue)

    override val renderedWidth: Float
        get() = originWidth * (control?.scale ?: scaleValue)

    override var scale: Float
        get() = scaleValue
        set(scale) {
            updateScale(scale)
        }

    override fun getX(width: Float): Float {
        // Returns the x given to setXY, not a value recomputed for width; 0 before the first
        // setXY.
        return xWidth?.first ?: 0F
    }

    override fun getY(height: Float): Float {
        return yHeight?.first ?: 0F
    }

    override fun setEndAction(actionEnd: Runnable?) {
        this.actionEnd = actionEnd
    }

    override fun addListener(listener: MediaPlayer.Listener) {
        listeners.add(listener)
    }

    override fun empty(): Boolean {
        return false
    }

    override fun getDuration(): Long {
        return control?.durationMs ?: 0
    }

    override fun getState(): MediaPlayer.State {
        return state
    }

    override fun checkSupportedMedia(path: String): Boolean {
        return true
    }

    override val originWidth: Float
        get() = getSize()?.width?.toFloat() ?: 0F
    override val originHeight: Float
        get() = getSize()?.height?.toFloat() ?: 0F

    override fun close() {
        // Clears the stored source so a rebuilt control loads nothing, stops playback, and removes
        // the filter from the render layer if the control is still live. It then resets state, the
        // last user call, the size override and the audio pipe. Stored geometry, volume and
        // listeners are kept.
        if (path.isNotEmpty()) updatePath("")
        if (uri != Uri.EMPTY) updateUri(Uri.EMPTY)
        control?.stop()

        try {
            control?.let {
                if (!it.isReleased()) avCaptureMgr.removeFilterOnRenderLayer(it)
            }
        } catch (_: Throwable) {}
        
        state = MediaPlayer.State.NOT_INITIALIZED
        userCall = MediaPlayer.UserCall.NOT_INITIALIZED
        sizeOverride = null

        resetAudioPipe()
    }

    override fun hide() {
        updateShow(false)
    }

    override fun pause() {
        // Saves the current position first so a control rebuilt later seeks back to where playback
        // paused.
        control?.let { mediaCtr ->
            seekPosition = mediaCtr.currentPositionMs
            mediaCtr.pause()
        }
        userCall = MediaPlayer.UserCall.PAUSE
    }

    /**
     * Reapplies the stored visibility to the current control; returns null when there is no
     * control.
     */
    fun refresh(): Unit? = control?.let { mediaCtr ->
        if (showing) mediaCtr.show() else mediaCtr.hide()
    }

    override fun play() {
        control?.play()
        userCall = MediaPlayer.UserCall.PLAY
    }

    override fun removeListener(listener: MediaPlayer.Listener) {
        listeners.remove(listener)
    }

    override fun resetListener() {
        listeners.clear()
    }

    override fun resume() {
        // Records PLAY as play does, so a rebuilt control starts playing.
        control?.resume()
        userCall = MediaPlayer.UserCall.PLAY
    }

    override fun seekTo(positionMs: Long) {
        // Stores the position for a rebuilt control and queues one progress tick so listeners see
        // the new position even when not playing.
        seekPosition = positionMs
        control?.seekTo(positionMs)
        progressHandler.sendMessage(progressHandler.obtainMessage(0))
    }

    override fun setOpacity(opacity: Float) {
        updateOpacity(opacity)
    }

    override fun setSize(size: Size) {
        // Overrides the content size for originWidth and originHeight until close clears it.
        sizeOverride = size
    }

    override fun setStreamOut(isEnable: Boolean) {
        updateMixing(isEnable)
    }

    override fun setVolume(volume: Int) {
        updateVolume(volume.times(0.01F))
    }

    override fun setXY(x: Float, width: Float, y: Float, height: Float) {
        // Stores the overlay centre as a fraction of the target size: half the rendered size plus
        // the offset, divided by the target. Example: renderedWidth 200, x 100 and width 1000 give
        // (100 + 100) / 1000 = 0.2. The rendered size is read at call time, so a later scale
        // change does not move the stored position.
        val newX: Float = renderedWidth.div(2).plus(x).div(width)
        val newY: Float = renderedHeight.div(2).plus(y).div(height)

        position.set(newX, newY)
        xWidth = x to width
        yHeight = y to height

        control?.translate = position
    }

    override fun show() {
        updateShow(true)
    }

    override fun stop() {
        control?.stop()
        userCall = MediaPlayer.UserCall.STOP
    }

    override fun onFileChanged(durationMs: Long) {
        // Only the first load after NOT_INITIALIZED becomes ON_LOADED, and that assignment runs
        // inside the listener loop, so with no listeners state stays NOT_INITIALIZED. A paused
        // player gets a single progress tick to report its position.
        when (state) {
            MediaPlayer.State.ON_STARTED_PLAYING -> {
                DO_NOTHING()
            }
            MediaPlayer.State.ON_PAUSED -> {
                progressHandler.sendMessage(progressHandler.obtainMessage(0))
            }
            MediaPlayer.State.NOT_INITIALIZED -> {
                listeners.forEach { listener ->
                    state = MediaPlayer.State.ON_LOADED
                    listener.onStateChanged(state)
                }
            }
            else -> DO_NOTHING()
        }
    }

    override fun onPlayerError(error: Throwable) {
        DO_NOTHING()
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        // Every state change resets the audio timestamp base, so timestamps after a pause or seek
        // restart from the current clock.
        audioTimestampInNanos.set(AUDIO_TIMESTAMP_UNSET)
        // A paused report while still NOT_INITIALIZED is ignored. State is assigned per listener,
        // so it changes only when someone listens. A stop from a control already released returns
        // from the whole method, leaving state and the remaining listeners untouched.
        if (state == MediaPlayer.State.NOT_INITIALIZED && playbackState == 2) return

        // 0: stopped, 1: playing, 2: paused
        listeners.forEach { listener ->
            val newState = when (playbackState) {
                0 -> {
                    progressHandler.removeMessages(0)
                    if (lastControl?.isReleased() == true) return
                    MediaPlayer.State.ON_STOPPED
                }
                1 -> {
                    progressHandler.sendMessageDelayed(progressHandler.obtainMessage(0), 100)
                    MediaPlayer.State.ON_STARTED_PLAYING
                }
                2 -> {
                    progressHandler.removeMessages(0)
                    MediaPlayer.State.ON_PAUSED
                }
                else -> MediaPlayer.State.NOT_INITIALIZED
            }
            state = newState
            listener.onStateChanged(state)
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        // Reports the new rendered size to each listener. When not playing, it also tells that
        // listener ON_PAUSED, without changing state, and queues a progress tick so the position
        // is shown.
        listeners.forEach { listener ->
            listener.onMediaChanged(true, true, renderedWidth.toInt(), renderedHeight.toInt())
            if (state != MediaPlayer.State.ON_STARTED_PLAYING) {
                listener.onStateChanged(MediaPlayer.State.ON_PAUSED)
                progressHandler.sendMessage(progressHandler.obtainMessage(0))
            }
        }
    }

    override fun onMix(buffer: ByteBuffer, length: Int, sampleRate: Int, channelCount: Int) {
        // Stops handling audio when capture is neither running nor paused, dropping the pipe so a
        // fresh one is built when capture resumes.
        if (!avCaptureMgr.isRunning && !avCaptureMgr.isPaused) {
            resetAudioPipe()
            return
        }

        // A pipe that reports closed is dropped along with its format, so the format check below
        // opens a new one.
        audioPipe?.let { if (it.isClosed()) resetAudioPipe() }

        // Each listener receives its own copy, separate from the buffer sent to the pipe.
        listeners.forEach { listener ->
            listener.onAudioFrameAvailable(0, copyBuffer(length, buffer), length, sampleRate, channelCount)
        }

        val audioDataFormat = AudioDataFormat(
            sampleRate = sampleRate,
            channelCount = channelCount,
        )

        // A new pipe is opened on the first buffer or when the rate or channel count changes. On
        // failure the format is not recorded, so the next buffer tries again.
        if (this.audioDataFormat != audioDataFormat) {
            val audioFormat: AudioFormat = AudioFormat
                .Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelCount.toChannelMask())
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build()

            audioPipe?.close()
            audioPipe = try {
                avCaptureMgr.createAudioPipe(audioFormat)
            } catch (e: Throwable) {
                null
            }

            if (audioPipe != null) {
                this.audioDataFormat = audioDataFormat
            }
        }

        audioPipe?.let { sender ->
            val targetBuffer = copyBuffer(length, buffer)
            // Volume is reapplied per buffer, so a pipe opened after setStreamOut or setVolume
            // still gets the current level.
            sender.setVolume(if (mixing) volumeValue else 0f)

            // 16-bit PCM: each sample frame takes channelCount times 2 bytes, so 3840 bytes of
            // stereo give 960 frames.
            val sampleCount = (length / (channelCount * 2)).toLong()
            var timestamp = System.nanoTime()

            // The first buffer after a reset is stamped with the current clock and becomes the
            // base. Later buffers are stamped with the base plus the frames already sent divided
            // by the sample rate, so timing follows the audio rather than callback jitter. Example
            // at 48000 Hz with 960-frame buffers: the second buffer gets base + 960 * 1e9 / 48000
            // = base + 20 ms.
            if (audioTimestampInNanos.compareAndSet(
                    AUDIO_TIMESTAMP_UNSET,
                    timestamp,
                )
            ) {
                audioAccSampleCount = sampleCount
            } else {
                timestamp =
                    audioAccSampleCount
                        .times(1_000_000_000L)
                        .div(sampleRate)
                        .plus(
                            audioTimestampInNanos.get(),
                        )
                audioAccSampleCount += sampleCount
            }
            sender.send(targetBuffer, timestamp)
        }
    }
}

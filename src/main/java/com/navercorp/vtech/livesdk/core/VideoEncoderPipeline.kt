/*
 * Runs a video encoder whose input arrives through a Surface backed by a SurfaceTexture. A
 * dedicated GL thread renders each new frame to an EGL window surface on the encoder's input
 * surface, and also copies it into a ring of timestamped offscreen textures. As encoded buffers
 * come out, textures whose timestamps are at or before the output timestamp are dropped from the
 * ring. A second handler thread owns the codec: bitrate changes either restart the encoder there
 * (stop, configure, start) or go to the running codec as parameters, optionally deferred to a key
 * frame. The rBusy flag serialises these changes, and the postAndWait helpers hand work between
 * the threads, blocking the caller unless told otherwise.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.opengl.GLES20.GL_COLOR_BUFFER_BIT
import android.opengl.GLES20.glClear
import android.opengl.GLES20.glClearColor
import android.opengl.GLES20.glViewport
import android.os.Bundle
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import com.navercorp.vtech.ktlib.map2
import com.navercorp.vtech.opengl.EglCtx
import com.navercorp.vtech.opengl.EglSurface
import com.navercorp.vtech.opengl.GLFramebuffer
import com.navercorp.vtech.opengl.GLTexture
import com.navercorp.vtech.opengl.GLTextureImage2D
import com.navercorp.vtech.opengl.utils.FullFrameTextureRenderer
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * The format must carry a MIME type (AVC or HEVC only), width, height and bitrate. bufferCapacity
 * is the number of textures in the ring. encoderListener gets errors and formats directly, and
 * output buffers after ring trimming.
 */
class VideoEncoderPipeline(
    private val format: MediaFormat,
    bufferCapacity: Int,
    encoderListener: VideoEncoder.EncoderListener
) : AbpEncoderImpl {

    /**
     * Created on the GL thread during init; getInputSurface blocks on inputReady until it exists.
     */
    private lateinit var _inputSurface: Surface
    private lateinit var eglCtx: EglCtx
    private lateinit var texExt: GLTexture
    private lateinit var inputSurfaceTexture: SurfaceTexture
    private lateinit var eglSurfaceForOffscreen: EglSurface
    /**
     * A ring addressed by cursor (oldest entry), tail (next slot to write) and count; slots are
     * reused in place rather than allocated per frame.
     */
    private lateinit var texCircularBuffer: ObjectPool<PooledTexture>
    private lateinit var texRenderer: FullFrameTextureRenderer
    private lateinit var frameBuffer: GLFramebuffer
    private val bitrate = AtomicInteger()
    /**
     * An EGL surface on the encoder's input surface; none while stopped or while a restart swaps
     * the codec's surface.
     */
    private var windowSurface: Option<EglSurface> = none()
    /**
     * Filled by getTransformMatrix for each frame, and reused by both the window render and the
     * offscreen copy of the same frame.
     */
    private val texMatrix = FloatArray(16)
    private val inputReady = ConditionVariable(false)
    internal var stopped = true
    /**
     * The most recently requested bitrate, which can differ from bitrate until a change is
     * applied.
     */
    private val rRequestedBitrate = AtomicInteger()
    /**
     * pendingSync and pendingMode together describe a deferred request: the flag says one is
     * waiting, and the mode says whether it restarts the encoder or goes live.
     */
    private val pendingSync = AtomicBoolean(false)
    private val pendingMode = AtomicInteger()
    /**
     * Frame time in nanoseconds from which a deferred live change may apply; -1 means no key frame
     * has been seen since start, so the next frame qualifies.
     */
    private val nextSyncTimeNs = AtomicLong(-1)
    private val rBusy = AtomicBoolean(false)
    /**
     * Some only between start and a restart or release; frames reach the window surface only while
     * both this and windowSurface are Some.
     */
    internal var activeEncoder: Option<VideoEncoder> = none()

    /**
     * The I-frame interval converted to microseconds, used to place nextSyncTimeNs ahead of each
     * key frame.
     */
    private val timeOffsetUs: Long
    private val encoderHandler: Handler
    internal val encoder: VideoEncoder
    private val glHandler: Handler
    private val size: Pair<Int, Int>

    private fun checkNotReleased() {
        if (encoder.released) throw IllegalStateException("This object has been released")
    }

    override fun getInputSurface(): Surface {
        checkNotReleased()
        // Waits until the init task on the GL thread has created the surface and opened
        // inputReady.
        inputReady.block()
        return _inputSurface
    }

    override fun getBitrate(): Int {
        checkNotReleased()
        return bitrate.get()
    }

    override fun setBitrate(value: Int) {
        // Only records the value; the codec itself is not reconfigured.
        bitrate.set(value)
    }

    /**
     * Deferred restart: it runs in handleOutputBuffer once an encoded key frame arrives.
     */
    override fun requestBitrateNow(value: Int) = scheduleBitrate(value, APPLY_IMMEDIATE_ASAP, true)

    /**
     * Deferred live update: it runs in shouldSyncFrame once a frame reaches nextSyncTimeNs.
     */
    override fun requestBitrateLiveAtSyncFrame(value: Int) = scheduleBitrate(value, APPLY_LIVE, true)

    /**
     * Applies the value to the running codec right away through codec parameters.
     */
    override fun requestBitrateDeferredAtFront(value: Int) = scheduleBitrate(value, APPLY_LIVE, false)

    /**
     * Restarts the encoder with the new value right away, from the calling thread.
     */
    override fun requestBitrateImmediate(value: Int) = scheduleBitrate(value, APPLY_IMMEDIATE_ASAP, false)

    override fun start() {
        // Posted to the front of the queue, so it runs before any frame callbacks already waiting
        // on the GL thread.
        postAtFrontAndWait(false, {
            stopped = false
            inputSurfaceTexture.setOnFrameAvailableListener({ onFrameAvailable(it) }, glHandler)
            // Clears the key-frame target so a pending live change is not held back by a timestamp
            // from before the stop.
            nextSyncTimeNs.set(-1)
            encoder.start()
            activeEncoder = Some(encoder)
        }, glHandler)
    }

    override fun stop() {
        postAtFrontAndWait(false, {
            stopped = true
            inputSurfaceTexture.setOnFrameAvailableListener(null, null)
            releaseWindowSurface()
        }, glHandler)
        // The encoder is stopped on its own thread, not from the GL thread: a bitrate restart there
        // may be waiting for the GL thread.
        postAndWait(false, {
            // A codec that has a callback is stopped and reconfigured with the current bitrate so
            // it can start again; otherwise it is only flushed.
            if (encoder.currentCallback != null) {
                encoder.stop()
                format.setInteger(MediaFormat.KEY_BIT_RATE, getBitrate())
                encoder.configure(
                    format,
                    /*window*/null,
                    null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE
                )
            } else encoder.flush()
        }, encoderHandler)
        // Read after the reconfigure so that the new window surface wraps the codec's current
        // input surface.
        val surface = encoder.inputSurface
        postAtFrontAndWait(false, {
            // Frames buffered before the stop are discarded rather than encoded.
            while (!texCircularBuffer.isEmpty()) {
                texCircularBuffer.pollFirst(DiscardedTextureDrop)
            }
            createWindowSurface(surface)
        }, glHandler)
    }

    /**
     * Returns at once if already released. The latch counts one from the GL thread and one from
     * the encoder thread, and each thread quits its own looper after counting. The GL task is
     * waited for; the encoder task is not, but latch.await covers both. An interrupt during the
     * await is ignored.
     */
    override fun release() {
        if (encoder.released) return
        val latch = CountDownLatch(2)
        runOnGlThread(false) {
            activeEncoder = none()
            releaseOffscreen()
            latch.countDown()
            glHandler.looper.quit()
        }
        encoder.releaseResources(false)
        postAndWait(true, LatchQuitTask(latch, this), encoderHandler)
        try {
            latch.await()
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Used only as Left values in renderPendingTextures to choose a callback, never thrown.
     */
    sealed class SkipReason: Exception()

    class NoSurfaceSkip: SkipReason()
    class NoTextureSkip: SkipReason()

    private object EglSurfaceReleaser : (EglSurface) -> Unit {
        override fun invoke(eglSurface: EglSurface) {
            // Clears the current context before releasing, so the surface is not released while
            // still current.
            eglSurface.makeNothingCurrent()
            eglSurface.release()
        }
    }

    private object TextureReleaser : (PooledTexture) -> Unit {
        override fun invoke(pooledTexture: PooledTexture) {
            pooledTexture.rTexture.release()
            // A timestamp of -1 marks the slot as holding no frame.
            pooledTexture.timestamp = -1L
        }
    }

    /**
     * Sends output buffers through the trimming callback instead of to the listener, so ring
     * maintenance and bitrate restarts happen before the listener sees a buffer.
     */
    private class ForwardingEncoderListener(
        private val listener: VideoEncoder.EncoderListener,
        private val callback: VideoEncoder.OutputBufferCallback
    ) : VideoEncoder.EncoderListener {

        override fun onError(enc: VideoEncoder, t: Throwable) =
            listener.onError(enc, t)

        override fun onOutputBuffer(
            enc: VideoEncoder,
            outputBuffer: ByteBuffer,
            info: MediaCodec.BufferInfo
        ) = callback.onOutputBuffer(enc, outputBuffer, info)

        override fun onOutputFormat(enc: VideoEncoder, mediaFormat: MediaFormat) =
            listener.onOutputFormat(enc, mediaFormat)
    }

    private class LatchQuitTask(
        private val latch: CountDownLatch,
        private val pipeline: VideoEncoderPipeline
    ) : () -> Unit {
        override fun invoke() {
            latch.countDown()
            pipeline.encoderHandler.looper.quit()
        }
    }

    private fun wrapListener(listener: VideoEncoder.EncoderListener): VideoEncoder.EncoderListener {
        // The listener itself serves as the downstream OutputBufferCallback.
        val callback = wrapOutputCallback(listener)
        return ForwardingEncoderListener(listener, callback)
    }

    private fun wrapOutputCallback(callback: VideoEncoder.OutputBufferCallback): VideoEncoder.OutputBufferCallback =
        VideoEncoder.OutputBufferCallback { enc, outputBuffer, info ->
            handleOutputBuffer(callback, enc, outputBuffer, info)
        }

    /**
     * Runs for each encoded buffer. It either trims the ring and forwards the buffer, or, on a key
     * frame with a deferred restart pending, applies the restart instead.
     */
    private fun handleOutputBuffer(
        callback: VideoEncoder.OutputBufferCallback,
        enc: VideoEncoder,
        outputBuffer: ByteBuffer,
        info: MediaCodec.BufferInfo
    ) {
        // A buffer flagged both key frame and end of stream is not treated as a key frame.
        val isIdr = (info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 &&
                (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0

        val ptsUs = info.presentationTimeUs
        // Sets the next sync target to one I-frame interval after this key frame, less 100 ms.
        // Example: interval 2 s, ptsUs 5_000_000 gives 6_900_000 µs, stored as 6_900_000_000 ns.
        if (isIdr) nextSyncTimeNs.set(TimeUnit.MICROSECONDS.toNanos(timeOffsetUs + ptsUs - 100_000))

        // Because of short-circuiting, the compareAndSet is tried only on a key frame in immediate
        // mode, so only one buffer can claim a pending restart. That buffer is not forwarded to
        // the callback.
        if (!isIdr || pendingMode.get() != APPLY_IMMEDIATE_ASAP || !pendingSync.compareAndSet(
                true,
                false
            )
        ) {
            // Drop the buffered textures whose frames have already been encoded
            postAndWait(true, {
                // Pops from the head while its timestamp, converted from ns to µs, is at most
                // ptsUs. Example: heads at 33_000 µs and 66_000 µs with ptsUs 40_000 pops the
                // first and stops at the second.
                do {
                    val head: Option<PooledTexture> =
                        if (texCircularBuffer.isEmpty()) none()
                        else Some(texCircularBuffer.items[texCircularBuffer.cursor])
                    val consumed = head
                        .filter { TimeUnit.NANOSECONDS.toMicros(it.timestamp) <= ptsUs }
                        .map {
                            texCircularBuffer.pollFirst(ConsumedTextureDrop)
                            it
                        }
                } while (!consumed.isEmpty())
            }, glHandler)
            // Because runNow is true, this can run before the trimming task finishes on the GL
            // thread.
            callback.onOutputBuffer(enc, outputBuffer, info)
        } else applyPendingBitrate()
    }

    private fun releaseOffscreen() {
        // The GL objects are deleted while the offscreen context is current; the surface itself is
        // released only afterwards.
        eglSurfaceForOffscreen.makeCurrent {
            texCircularBuffer.release()
            frameBuffer.release()
            _inputSurface.release()
            inputSurfaceTexture.release()
            texRenderer.release()
            texExt.release()
        }
        eglSurfaceForOffscreen.release()
        releaseWindowSurface()
    }

    private fun releaseWindowSurface() {
        // map is used only for its side effect of releasing the surface, if there is one.
        windowSurface.map(EglSurfaceReleaser)
        windowSurface = none()
    }

    internal fun createWindowSurface(surface: Surface) {
        windowSurface = Some(EglSurface.createWindowSurface(eglCtx, surface))
    }

    private fun scheduleBitrate(value: Int, kind: Int, deferred: Boolean) {
        // A value equal to the last requested one is ignored, even if that earlier request has not
        // been applied yet.
        if (rRequestedBitrate.getAndSet(value) == value) return
        when {
            // A deferred request overwrites any pending mode, so only the latest deferred kind
            // takes effect.
            deferred -> {
                pendingSync.set(true)
                pendingMode.set(kind)
            }
            kind == APPLY_IMMEDIATE_ASAP -> applyPendingBitrate()
            kind == APPLY_LIVE -> updateBitrateLive()
        }
    }

    class PooledTexture(val rTexture: GLTextureImage2D) {
        var timestamp: Long = -1L
    }

    /**
     * True for at most one frame per pending live request, since the final compareAndSet lets only
     * one caller clear the flag. Example: target 6_900_000_000 ns and a frame at 6_800_000_000 ns
     * returns false.
     */
    private fun shouldSyncFrame(timestamp: Long): Boolean {
        val mode = pendingMode.get()
        if (mode != APPLY_LIVE) return false
        if (!pendingSync.get()) return false
        val target = nextSyncTimeNs.get()
        if (target != -1L && timestamp < target) return false
        return pendingSync.compareAndSet(true, false)
    }

    /**
     * Called on the GL thread. updateTexImage needs a current context, so the offscreen surface is
     * made current first.
     */
    private fun onFrameAvailable(st: SurfaceTexture) {
        if (stopped) {
            return
        }
        eglSurfaceForOffscreen.makeCurrent {
            st.updateTexImage()
        }
        st.getTransformMatrix(texMatrix)
        val timestamp = st.timestamp
        // Renders to the encoder only when both an active encoder and a window surface exist; the
        // offscreen copy below happens in every case.
        activeEncoder.map2(windowSurface) { (_, eglSurface) ->
            renderFrameWithMatrix(texExt, texMatrix, timestamp, eglSurface)
        }
        eglSurfaceForOffscreen.makeCurrent {
            renderOnOffscreen(this@VideoEncoderPipeline, timestamp)
        }
    }

    private fun renderOnOffscreen(
        pipeline: VideoEncoderPipeline,
        timestamp: Long
    ) {
        frameBuffer.bind {
            pipeline.bindTextureAndRender(timestamp)
        }
    }

    /**
     * Must run with the offscreen context current and the framebuffer bound.
     */
    private fun bindTextureAndRender(timestamp: Long) {
        val buffer = texCircularBuffer
        // Take the next slot of the ring, overwriting the oldest entry when it is full
        val index = buffer.tail
        // When the ring is full, tail equals cursor, so the oldest slot is overwritten and the
        // head moves forward. Example: capacity 3, full, cursor 0: slot 0 is written, cursor and
        // tail become 1, count stays 3.
        if (buffer.count == buffer.items.size) {
            buffer.cursor = (buffer.cursor + 1) % buffer.items.size
        } else {
            buffer.count++
        }
        buffer.tail = (buffer.tail + 1) % buffer.items.size
        val pooledTexture = buffer.items[index]

        frameBuffer.attachColorTexture2D(pooledTexture.rTexture.handle) {
            // Sets the viewport to the encoder's frame size, since the target texture was
            // allocated at that size.
            glViewport(0, 0, size.first, size.second)
            glClearColor(0f, 0f, 0f, 1f)
            glClear(GL_COLOR_BUFFER_BIT)

            texRenderer.renderTexture(texExt, texMatrix)
        }
        // Stored in nanoseconds, as given by SurfaceTexture; the output trimming compares it after
        // converting to µs.
        pooledTexture.timestamp = timestamp
    }

    internal fun renderFrame(texture: GLTexture, timestamp: Long, surface: EglSurface) {
        surface.makeCurrent {
            renderFrameNow(timestamp, texture, surface)
        }
    }

    private fun renderFrameWithMatrix(
        texture: GLTexture,
        matrix: FloatArray,
        timestamp: Long,
        surface: EglSurface
    ) {
        surface.makeCurrent {
            renderFrameNowWithMatrix(timestamp, texture, matrix, surface)
        }
    }

    private fun renderFrameNow(
        timestamp: Long,
        texture: GLTexture,
        surface: EglSurface
    ) {
        // The live bitrate change is made before this frame is submitted to the encoder.
        if (shouldSyncFrame(timestamp)) {
            updateBitrateLive()
        }
        texRenderer.renderTexture(texture)
        // Gives the encoder the frame's SurfaceTexture timestamp as its presentation time.
        surface.setPresentationTimeNs(timestamp)
        surface.swapBuffers()
    }

    private fun renderFrameNowWithMatrix(
        timestamp: Long,
        texture: GLTexture,
        matrix: FloatArray,
        surface: EglSurface
    ) {
        if (shouldSyncFrame(timestamp)) {
            updateBitrateLive()
        }
        texRenderer.renderTexture(texture, matrix)
        surface.setPresentationTimeNs(timestamp)
        surface.swapBuffers()
    }

    // Renders the oldest buffered texture to the window surface and re-posts itself
    // until the buffer is empty or no window surface is available.
    internal fun renderPendingTextures(onNoSurface: () -> Unit, onNoTexture: () -> Unit) {
        // Looks at the oldest buffered texture without removing it.
        val head: Option<PooledTexture> =
            if (texCircularBuffer.isEmpty()) none()
            else Some(texCircularBuffer.items[texCircularBuffer.cursor])
        val result: Either<SkipReason, Unit> = when (head) {
            is None -> Either.Left(NoTextureSkip())
            is Some -> when (val surface = windowSurface) {
                is None -> Either.Left(NoSurfaceSkip())
                is Some -> {
                    // The head is removed from the ring through TextureFrameAction, which receives
                    // the current window surface.
                    texCircularBuffer.pollFirst(TextureFrameAction(this, surface.value))
                    Either.Right(Unit)
                }
            }
        }
        when (result) {
            is Either.Right -> postAndWait(true, RenderPendingTextures(this, onNoSurface, onNoTexture), glHandler)
            is Either.Left -> when (result.value) {
                is NoSurfaceSkip -> onNoSurface()
                is NoTextureSkip -> onNoTexture()
            }
        }
    }

    // When [runNow] is true the condition starts open, so the caller does not wait for [task].
    private fun postAndWait(runNow: Boolean, task: () -> Unit, handler: Handler): Boolean {
        // The condition is opened in finally, so a task that throws does not leave the caller
        // blocked.
        val block = ConditionVariable(runNow)
        val posted = handler.post {
            try {
                task()
            } finally {
                block.open()
            }
        }
        // If the post fails, for example after the looper has quit, the caller does not wait and
        // gets false.
        if (posted) block.block()
        return posted
    }

    /**
     * Queues the tasks on the GL thread, to run one after another after what is queued already.
     */
    internal fun enqueue(vararg tasks: () -> Unit) {
        tasks.forEach { glHandler.post(it) }
    }

    private fun postAtFrontAndWait(runNow: Boolean, task: () -> Unit, handler: Handler): Boolean {
        val block = ConditionVariable(runNow)
        // Runs ahead of work already queued, such as frame callbacks.
        val posted = handler.postAtFrontOfQueue {
            try {
                task()
            } finally {
                block.open()
            }
        }
        if (posted) block.block()
        return posted
    }

    private fun runOnGlThread(runNow: Boolean, task: () -> Unit) = postAndWait(runNow, task, glHandler)

    private fun applyPendingBitrate() {
        // Spin until this thread owns rBusy. It is released only after the encoder has restarted
        // on the encoder thread, so concurrent bitrate changes are applied one at a time and
        // cannot interleave stop, configure and start. On the encoder thread the attempt is
        // queued again instead, so a restart already queued there can run and release rBusy.
        while (!rBusy.compareAndSet(false, true)) {
            if (Looper.myLooper() == encoderHandler.looper) {
                encoderHandler.post { applyPendingBitrate() }
                return
            }
        }

        // The latest request is read only after taking rBusy, so a later value replaces an earlier
        // one that has not been applied.
        val newRate = rRequestedBitrate.get()
        if (newRate == getBitrate()) {
            rBusy.set(false)
            return
        }

        // Waits for the GL thread to detach the window surface and clear activeEncoder, so no
        // frame is rendered to the codec while it restarts.
        postAndWait(false, {
            releaseWindowSurface()
            activeEncoder = none()
        }, glHandler)

        // runNow is true, so the caller does not block on the restart.
        postAndWait(true, {
            encoder.stop()

            format.setInteger(MediaFormat.KEY_BIT_RATE, newRate)

            encoder.configure(
                format,
                /*window*/null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE
            )

            // The new bitrate is recorded before the encoder starts.
            bitrate.set(newRate)
            encoder.start()
            // rBusy is released before the GL reattach, so the encoder thread is not blocked while
            // it waits for the GL thread.
            rBusy.set(false)

            // The reconfigured codec's input surface is handed to the GL thread and waited for
            // from the encoder thread.
            val s = encoder.inputSurface
            postAndWait(false, AttachRestartedEncoder(this, s, encoder), glHandler)
        }, encoderHandler)
    }

    /**
     * Can run from the caller's thread through scheduleBitrate, or from the GL thread during
     * rendering.
     */
    private fun updateBitrateLive() {
        while (!rBusy.compareAndSet(false, true)) {
            if (Looper.myLooper() == glHandler.looper) {
                // Another change holds rBusy and may be waiting for this thread; retry on a later
                // frame.
                pendingSync.set(true)
                return
            }
        }
        val newRate = rRequestedBitrate.get()
        if (newRate == getBitrate()) {
            rBusy.set(false)
            return
        }
        // The bitrate is applied through codec parameters to the running codec, with no stop or
        // reconfigure.
        val bundle = Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, newRate) }

        encoder.ensureNotReleased()

        encoder.codec.setParameters(bundle)
        bitrate.set(newRate)
        rBusy.set(false)
    }

    /**
     * Must run on the GL thread with the offscreen surface current, because it creates GL objects.
     */
    private fun initGlResources(capacity: Int, width: Int, height: Int) {
        texExt = GLTexture.createTextureExt()
        texRenderer = FullFrameTextureRenderer.create()
        inputSurfaceTexture = SurfaceTexture(texExt.handle).apply {
            setDefaultBufferSize(width, height)
            // Frame callbacks are delivered on the GL thread through glHandler.
            setOnFrameAvailableListener({ onFrameAvailable(it) }, glHandler)
        }
        _inputSurface = Surface(inputSurfaceTexture)
        frameBuffer = GLFramebuffer.create()
        // Each slot holds a width×height 2D texture and is released through TextureReleaser.
        texCircularBuffer = ObjectPool(capacity, {
            val glTexture = GLTextureImage2D.create(width, height)
            PooledTexture(glTexture)
        }, TextureReleaser)
    }

    init {
        // The MIME type must be present, must be a video type, and must be AVC or HEVC; otherwise
        // construction fails.
        val mime = requireNotNull(format.getString(MediaFormat.KEY_MIME)) { "MIME type not available" }
        require(mime.contains("video")) { "video streams are supported only" }
        require(mime == MediaFormat.MIMETYPE_VIDEO_AVC ||
                mime == MediaFormat.MIMETYPE_VIDEO_HEVC) { "supports only video/avc and video/hevc" }

        // The interval is treated as seconds; for example, 2 gives 2_000_000 µs.
        timeOffsetUs = (1_000_000f * format.getIFrameInterval(1).toFloat()).toLong()

        val encoderThread = HandlerThread("ABPVideoEncoder").apply(Thread::start)
        encoderHandler = Handler(encoderThread.looper)
        encoder = VideoEncoder.create(format, wrapListener(encoderListener), encoderHandler)

        // eglCtx is built on this thread before its looper is prepared, so it is already set when
        // handlerThread.looper returns. The context is released after the looper quits.
        val handlerThread = object : HandlerThread("ABPVideoOffscreen") {
            override fun run() {
                eglCtx = EglCtx.Builder().recordable().build()
                try {
                    super.run()
                } finally {
                    eglCtx.makeNothingCurrent()
                    eglCtx.release()
                }
            }
        }.apply(Thread::start)
        glHandler = Handler(handlerThread.looper)
        size = format.getInteger(MediaFormat.KEY_WIDTH) to format.getInteger(MediaFormat.KEY_HEIGHT)

        // The constructor blocks until the GL resources and the first window surface exist.
        runOnGlThread(false) {
            val (width, height) = size
            val s = encoder.inputSurface
            eglSurfaceForOffscreen = EglSurface.createOffscreenSurface(
                eglCtx,
                width,
                height
            )
            eglSurfaceForOffscreen.makeCurrent {
                initGlResources(bufferCapacity, width, height)
            }
            createWindowSurface(s)
            inputReady.open()
        }

        // The initial bitrate is taken from the format.
        setBitrate(format.getInteger(MediaFormat.KEY_BIT_RATE))
    }

    companion object {
        private const val APPLY_IMMEDIATE_ASAP = 1 // Apply the new bitrate by reconfiguring and restarting the encoder
        private const val APPLY_LIVE =
            2 // Apply the new bitrate to the running encoder through codec parameters
    }
}

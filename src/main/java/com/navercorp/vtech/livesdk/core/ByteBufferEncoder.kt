/*
 * Feeds raw audio or other byte frames into a MediaCodec encoder and hands the encoded output to a
 * user callback. Public calls check and advance a lock-guarded state on the caller's thread, then
 * send an Action to an actor that runs on a private HandlerThread, so every codec call happens one
 * at a time on that thread. Each encode() becomes a child job that polls for a free input buffer,
 * while start() launches the job that drains output. A failure inside any job cancels the tracked
 * jobs, sets Error and posts onError to the callback's handler. Calls run configure, setCallback,
 * start, encode repeatedly, then release.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.trySendBlocking

class ByteBufferEncoder(internal val codec: MediaCodec) {
    interface Callback {
        /**
         * Called through the Handler given to setCallback.
         */
        fun onOutputBufferAvailable(
            encoder: ByteBufferEncoder,
            buffer: ByteBuffer,
            info: MediaCodec.BufferInfo,
            format: MediaFormat
        )

        /**
         * Posted to the callback's handler from reportError after a job or action fails.
         */
        fun onError(encoder: ByteBufferEncoder, e: Throwable)
    }

    interface Frame {
        fun getTimestamp(): Long
        /**
         * Must leave dst readable from position 0 with exactly getSize() bytes, because the codec
         * is queued with offset 0 and that size.
         */
        fun fill(dst: ByteBuffer)
        fun getSize(): Int
    }

    class BufferFrame(
        private val timestamp: Long,
        private val buffer: ByteBuffer,
        private val offset: Int,
        private val size: Int
    ) : Frame {
        override fun getTimestamp() = timestamp
        /**
         * Moves this frame's own buffer position and limit, so each frame needs a buffer no one
         * else reads.
         */
        override fun fill(dst: ByteBuffer) {
            buffer.position(offset)
            buffer.limit(offset + size)

            // clear, put and flip leave dst at position 0 with limit size. A dst smaller than size
            // throws BufferOverflowException.
            dst.clear()
            dst.put(buffer)
            dst.flip()
        }
        override fun getSize() = size
    }

    enum class State {
        Uninitialized, Configured, Error, Flushed, Running, EndOfStream, Released
    }

    /**
     * Guards state and callbackSet, which caller threads read and change. The other fields are
     * touched on the encoder thread.
     */
    internal val lock = ReentrantLock()
    internal var state = State.Uninitialized

    private val thread = HandlerThread("AByteBufferEncoder").apply {
        start()
    }

    /**
     * Every action and every launched job runs on this looper, so jobs, callbackAndHandler and
     * configuredFormat are used from one thread only.
     */
    private val dispatcher = Handler(thread.looper).asCoroutineDispatcher()

    internal val actions = createActionChannel()

    /**
     * Jobs still live in the supervisor scope, so awaitJobs and the exception handler can cancel
     * them.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * Set at once on the caller's thread, while callbackAndHandler is filled later by the actor.
     * Start still sees the callback, because actions run in send order.
     */
    internal var callbackSet = false
    internal var callbackAndHandler: Pair<Callback, Handler>? = null

    internal var pending = false

    private lateinit var configuredFormat: MediaFormat

    // These encoders are restarted and re-configured instead of flushed
    private val isAacEncoder by lazy {
        // Fails once released, so the codec name is only read while the codec still exists.
        val currentState = lock.withLock { state }
        check(currentState !in setOf(State.Released)) { "codecInfo in $currentState" }

        codec.codecInfo.name.let {
            it == "c2.sec.aac.encoder"
                    || it == "OMX.SEC.naac.enc"
        }
    }

    /**
     * With the defaults, a buffer at position 4 with limit 20 gives offset 4 and size 16.
     */
    fun encode(
        timestamp: Long,
        buffer: ByteBuffer,
        offset: Int = buffer.position(),
        size: Int = buffer.remaining()
    ) {
        // Flushed moves to Running on the first encode. Any other state except Running throws.
        lock.withLock {
            check(state in setOf(State.Flushed, State.Running)) { "encode() in $state state" }
            if(state == State.Flushed)
                setState(State.Running)
        }
        // Copies the bytes into a fresh heap buffer through a duplicate, so the caller's position
        // and limit stay unchanged and the caller may reuse the buffer once this returns.
        val copy = ByteBuffer.allocate(size).also { BufferFrame(timestamp, buffer.duplicate(), offset, size).fill(it) }
        val frame = BufferFrame(
            timestamp,
            copy,
            0,
            size
        )

        val response = CompletableDeferred<Unit>()
        try {
            // Blocks only until the actor takes the action, not until the codec accepts the frame.
            runBlocking {
                actions.send(QueueInputAction(frame, response))
            }
        } catch (e: InterruptedException) {
            // Cancelling the response stops the polling job at its next loop check.
            response.cancel()
            throw e
        }
    }

    /**
     * Sets the callback that receives the encoded output on handler's thread; start() needs one.
     */
    fun setCallback(callback: Callback, handler: Handler) {
        lock.withLock {
            check(state != State.Released) { "setCallback() in $state state" }
            callbackSet = true
        }
        // Blocks until the actor receives the action. getOrThrow throws if the channel is already
        // closed.
        actions.trySendBlocking(SetCallbackAction(callback, handler)).getOrThrow()
    }

    fun configure(
        format: MediaFormat,
        onError: (e: Throwable) -> Unit = {},
        onComplete: () -> Unit = {}
    ) {
        lock.withLock {
            // Only one configure is allowed, since state leaves Uninitialized here.
            check(state in setOf(State.Uninitialized)) { "configure() in $state state" }
            setState(State.Configured)
        }
        actions.trySendBlocking(
            ConfigureAction(
                format,
                onError,
                onComplete
            )
        ).getOrThrow()
    }

    fun start(
        onError: (e: Throwable) -> Unit = {},
        onComplete: () -> Unit = {}
    ) {
        lock.withLock {
            check(state in setOf(State.Configured)) { "start() in $state state" }
            check(callbackSet) { "No callback has been set" }
            setState(State.Running)
        }
        actions.trySendBlocking(
            StartAction(
                onError,
                onComplete
            )
        ).getOrThrow()
    }

    /**
     * A second call returns at once. The channel is closed after ReleaseAction, so later sends
     * fail.
     */
    fun release(onComplete: () -> Unit = {}) {
        lock.withLock {
            if (state == State.Released) return
            setState(State.Released)
        }
        actions.trySendBlocking(
            ReleaseAction(
                onComplete
            )
        ).getOrThrow()
        actions.close()
    }

    /**
     * The actor's rendezvous channel makes each trySendBlocking and send wait for the actor loop,
     * which runs actions strictly in order.
     */
    private fun createActionChannel() = GlobalScope.actor<Action>(dispatcher) {
        // Built from the actor's own context, so child jobs use the same dispatcher. The
        // SupervisorJob keeps one failed job from cancelling the actor.
        val scope = CoroutineScope(newCoroutineContext(SupervisorJob()) + EncoderExceptionHandler())
        for (action in channel) {
            action.run(scope)
        }
        // Runs after the channel closes and the loop ends, and cancels any job that is still left.
        scope.cancel()
    }

    private inner class EncoderExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Gets exceptions other than cancellation that escape launched jobs.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.w(TAG, "[${Thread.currentThread().name}] uncaught exception: $exception")
            jobs.cancelAll()
            jobs.clear()
            setState(State.Error)
            reportError(exception)
        }
    }

    /**
     * Once Released, no later Error or Running can replace it.
     */
    private fun setState(newState: State) = lock.withLock { if (state != State.Released) state = newState }

    /**
     * Tracks the launched job so awaitJobs and the exception handler can cancel it. Abnormal
     * endings, cancellation included, are only logged.
     */
    private fun launchInputJob(scope: CoroutineScope) {
        scope.launch {
            // The output job: every encoded buffer goes to the callback (EncoderOutputDrainCoroutine).
            drainOutput(this)
        }.let {
            jobs.add(it)
            it.invokeOnCompletion { cause ->
                if (cause != null) Log.w(TAG, "job completed with $cause")
            }
        }
    }

    /**
     * Takes a snapshot and clears the shared list first, because jobs remove themselves from it as
     * they end. joinAll suspends the actor until all of them finish.
     */
    private suspend fun awaitJobs(scope: CoroutineScope) {
        val jobs = jobs.toList()
        this@ByteBufferEncoder.jobs.clear()
        jobs.cancelAll()
        jobs.joinAll()
    }

    private fun reportError(e: Throwable) {
        // Needs SetCallbackAction to have run already; otherwise it throws IllegalStateException
        // on the encoder thread.
        val (callback, handler) = callbackAndHandler ?: error("callbackAndHandler == null")
        handler.post { callback.onError(this, e) }
    }

    protected fun finalize() {
        // Releases an encoder that was never released. Release waits for the actor, so finalizing
        // can block.
        if (lock.withLock { state } != State.Released) {
            Log.w(TAG, "WARNING: $TAG was not explicitly release -- state my be leaked")
            release()
        }
    }

    internal interface Action {
        suspend fun run(scope: CoroutineScope)
    }

    internal inner class QueueInputAction(
        private val frame: Frame,
        private val response: CompletableDeferred<Unit>
    ) : Action {
        override suspend fun run(scope: CoroutineScope) {
            // The job needs its own handle to remove itself. The handle is set after launch
            // returns, and the body runs later, when the looper dispatches it.
            val jobRef = AtomicReference<Job>()
            val job = scope.launch {
                val job = jobRef.get() ?: error("jobRef")
                jobs.add(job)
                runCatching {
                    // Stops polling when this job is cancelled or encode() cancels the response.
                    while (isActive && response.isActive) {
                        val code = codec.dequeueInputBuffer(0)
                        // A non-negative code is an input buffer index.
                        if (code in 0..Int.MAX_VALUE) {
                            val inputBuffer = codec.getInputBuffer(code) ?: error("")
                            frame.fill(inputBuffer)

                            codec.queueInputBuffer(
                                code,
                                0,
                                frame.getSize(),
                                frame.getTimestamp(),
                                0
                            )
                            jobs.remove(job)
                            response.complete(Unit)
                            return@launch
                        }
                        // INFO_TRY_AGAIN_LATER retries after 10 ms. Any other negative code fails
                        // the job.
                        if (code != MediaCodec.INFO_TRY_AGAIN_LATER) error("")
                        delay(10)
                    }
                    // Ends through the cancellation path, which the exception handler ignores.
                    throw CancellationException()
                }.onFailure {
                    jobs.remove(job)
                    // getOrThrow then rethrows. Cancellation ends quietly, and other errors reach
                    // EncoderExceptionHandler.
                    response.cancel()
                }.getOrThrow()
            }
            jobRef.set(job)
            job.invokeOnCompletion {
                if (it != null) (response.cancel())
            }
        }
    }

    private inner class ConfigureAction(
        private val format: MediaFormat,
        private val onError: (e: Throwable) -> Unit,
        private val onComplete: () -> Unit
    ) : Action {
        override suspend fun run(scope: CoroutineScope) {
            runCatching {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            }.onSuccess {
                // Saved for the stop, configure and start cycle in FlushAction.
                configuredFormat = format
                onComplete()
            }.onFailure { e ->
                with(IllegalStateException("configure($format, null, null, CONFIGURE_FLAG_ENCODE)", e)) {
                    setState(State.Error)
                    onError(this)
                    reportError(this)
                    awaitJobs(scope)
                }
            }
        }
    }

    internal inner class SetCallbackAction(private val callback: Callback, private val handler: Handler) : Action {
        override suspend fun run(scope: CoroutineScope) {
            callbackAndHandler = callback to handler
        }
    }

    private inner class StartAction(
        private val onError: (e: Throwable) -> Unit,
        private val onComplete: () -> Unit,
    ) : Action {
        override suspend fun run(scope: CoroutineScope) {
            runCatching {
                codec.start()
            }.onSuccess {
                onComplete()
                pending = false
                // The output job begins only after codec.start() succeeds.
                launchInputJob(scope)
            }.onFailure { e ->
                with(IllegalStateException("start()", e)) {
                    setState(State.Error)
                    onError(this)
                    reportError(this)
                    awaitJobs(scope)
                }
            }
        }
    }

    private inner class FlushAction(
        private val onError: (e: Throwable) -> Unit,
        private val onComplete: () -> Unit,
    ) : Action {
        override suspend fun run(scope: CoroutineScope) {
            // Cancels output and input jobs before the codec is touched.
            awaitJobs(scope)
            runCatching {
                if (isAacEncoder) {
                    codec.stop()
                    codec.configure(configuredFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    codec.start()
                } else {
                    codec.flush()
                }
            }.onSuccess {
                onComplete()
                launchInputJob(scope)
            }.onFailure { e ->
                with(IllegalStateException("flush()", e)) {
                    setState(State.Error)
                    onError(this)
                    reportError(this)
                    awaitJobs(scope)
                }
            }
        }
    }

    private inner class ReleaseAction(private val onComplete: () -> Unit) : Action {
        override suspend fun run(scope: CoroutineScope) {
            awaitJobs(scope)
            // Each step runs even if the one before it throws, so onComplete and quitting the
            // looper always happen.
            runCatching { codec.reset() }
            runCatching { codec.release() }
            onComplete()
            // quitSafely lets messages already queued run, and then the HandlerThread ends.
            thread.looper.quitSafely()
        }
    }

    companion object {
        private const val TAG = "AByteBufferEncoder"
    }
}

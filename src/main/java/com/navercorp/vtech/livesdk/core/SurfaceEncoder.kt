/*
 * Wraps a video MediaCodec encoder fed by a persistent input surface. Each public call checks and
 * advances the state under lock on the caller's thread, then queues a Command that an actor runs
 * one at a time, in send order, on a single handler thread. After a successful start or flush, a
 * polling coroutine on that same thread hands each output buffer to the callback until end of
 * stream. Uncaught failures in that scope move the encoder to Error and are reported through the
 * callback's handler. The expected order is configure, setting a callback, createInputSurface and
 * start; flush and release may follow.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Video encoder fed through a persistent input [Surface].
 *
 * Public calls check and update the state under [lock]; the codec work itself is queued as a
 * [Command] and executed in order on a dedicated handler thread.
 */
@Suppress("unused")
internal class SurfaceEncoder(internal val codec: MediaCodec) {
    companion object Factory {
        /**
         * Matches the exact encoder name among the regular codec infos. Throws
         * IllegalStateException when no encoder matches and IllegalArgumentException when the type
         * is not video.
         */
        fun create(codecName: String): SurfaceEncoder {
            val codecInfo = MediaCodecUtils.regularCodecs().codecInfos
                .firstOrNull { it.isEncoder && it.name == codecName }
            checkNotNull(codecInfo) { "No encoder for codec name: $codecName" }

            // Only the first supported type is checked, case-insensitively against the "video"
            // prefix.
            val type = codecInfo.supportedTypes.first()
            require(type.startsWith("video", true)) { "ASurfaceEncoder is video-only: $type" }

            val codec = MediaCodec.createByCodecName(codecName)

            return SurfaceEncoder(codec)
        }
    }

    /**
     * ASurfaceEncoder's callback to notify errors and encoded output
     */
    interface Callback {
        fun onError(encoder: SurfaceEncoder, error: Throwable)

        fun onEncodedOutput(
                encoder: SurfaceEncoder,
                buffer: ByteBuffer,
                info: MediaCodec.BufferInfo,
                format: MediaFormat,
        )
    }

    /**
     * configure moves Uninitialized to Configured and start moves Configured to Running. flush
     * moves Running or EndOfStream back to Running, and release moves any state to Released. Error
     * and EndOfStream are set from the encoder thread through updateState.
     */
    enum class State {
        Uninitialized,
        Configured,
        Error,
        Flushed,
        Running,
        EndOfStream,
        Released,
    }

    /**
     * Single step executed on the encoder thread.
     */
    interface Command {
        suspend fun execute(scope: CoroutineScope)
    }

    /**
     * start() refuses to run while this is false.
     */
    internal var hasCallback = false

    /**
     * Limits createInputSurface to one successful call; it is cleared again when creation fails.
     */
    private var hasInputSurface = false

    /**
     * Written on the encoder thread by SetCallbackCommand; notifyError throws while it is still
     * null.
     */
    internal var callbackAndHandler: Pair<Callback, Handler>? = null

    // job draining the encoded output while the codec is running
    private var commandJob: Job? = null

    /**
     * Volatile because the output loop writes it on the encoder thread while flush() reads it on
     * the caller's thread. It becomes true once a buffer has been dequeued since the last start.
     */
    @Volatile
    internal var hasPendingOutput = false

    /**
     * Set once the first codec config buffer has reached the callback; later ones are dropped.
     */
    internal var outputDrained = false

    /**
     * Stops the output loop once an end-of-stream buffer arrives; start and flush clear it before
     * launching a new loop.
     */
    private var outputEndOfStream = false

    /**
     * Kept so that FlushCommand can reconfigure the codec with the same format.
     */
    private lateinit var configuredFormat: MediaFormat

    /**
     * Kept so that the reconfigure path of FlushCommand can attach the same surface again.
     */
    private lateinit var inputSurface: Surface

    internal val lock: ReentrantLock = ReentrantLock()

    /**
     * Read and written under lock.
     */
    internal var state = State.Uninitialized

    /**
     * Started at construction and quit only by ReleaseCommand.
     */
    private val handlerThread = HandlerThread("ASurfaceEncoder").apply { start() }

    private val dispatcher = Handler(handlerThread.looper).asCoroutineDispatcher()

    /**
     * Must be declared after dispatcher, because property initializers run in order and
     * createCommandChannel uses it.
     */
    internal val commandChannel: SendChannel<Command> = createCommandChannel()

    /**
     * codec.codecInfo is a heavy method. Use with care.
     * calculated on the fly(but cached lazily). Not for frequent use.
     */
    private val isDynamicWidthHeight: Boolean by lazy {
        // Computed once, on first access; later accesses do not check the state again.
        val currentState = lock.withLock { state }
        check(currentState !in setOf(State.Released)) { "codecInfo in $currentState" }
        MediaCodecUtils.supportsDynamicWidthHeight(codec.codecInfo)
    }

    /**
     * Released is terminal, so a late Error or EndOfStream from the encoder thread cannot
     * overwrite it.
     */
    private fun updateState(newState: State) {
        lock.withLock {
            if (state != State.Released) state = newState
        }
    }

    /**
     * create(configure) the new surface to encode.
     * Blocks until the encoder thread has created it.
     */
    fun createInputSurface(): Surface {
        // The flag is claimed under lock before sending, so a second concurrent call fails at once
        // instead of queueing.
        lock.withLock {
            check(state in setOf(State.Configured)) { "createInputSurface() in $state state" }
            check(!hasInputSurface) { "createInputSurface() has already been called" }
            hasInputSurface = true
        }

        val response = CompletableDeferred<Surface>()
        // Blocks the calling thread until the encoder thread completes the response.
        return runBlocking {
            runCatching {
                commandChannel.send(CreateSurfaceCommand(response))
                response.await()
            }.onFailure {
                // Cleared so that a retry is not rejected by the already-called check.
                lock.withLock { hasInputSurface = false }
            }.getOrThrow()
        }
    }

    /**
     * The state becomes Configured before codec.configure actually runs. A codec failure arrives
     * later through onError, notifyError and the Error state. getOrThrow throws if the channel has
     * been closed by release.
     */
    fun configure(format: MediaFormat, onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}) {
        lock.withLock {
            check(state in setOf(State.Uninitialized)) { "configure() in $state state" }
            state = State.Configured
        }

        commandChannel.trySendBlocking(ConfigureCommand(format, onError, onComplete)).getOrThrow()
    }

    /**
     * Requires configure, a callback and an input surface. Because commands run in send order,
     * ConfigureCommand and CreateSurfaceCommand have already executed before StartCommand.
     */
    fun start(onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}) {
        lock.withLock {
            check(state in setOf(State.Configured)) { "start() in $state state" }
            check(hasCallback) { "No callback has been set" }
            check(hasInputSurface) { "No input surface has been created" }
            state = State.Running
        }

        commandChannel.trySendBlocking(StartCommand(onError, onComplete)).getOrThrow()
    }

    fun flush(onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}) {
        lock.withLock {
            // Returns silently, before any state check, when nothing has been dequeued since the
            // last start.
            if (!hasPendingOutput) return
            check(state in setOf(State.Running, State.EndOfStream)) { "flush() in $state state" }
            state = State.Running
        }

        commandChannel.trySendBlocking(FlushCommand(onError, onComplete)).getOrThrow()
    }

    /**
     * A second call returns at once. Closing the channel after the release command makes later
     * sends fail, while commands already queued still run.
     */
    fun release(onComplete: () -> Unit = {}) {
        lock.withLock {
            if (state == State.Released) return
            state = State.Released
        }

        commandChannel.trySendBlocking(ReleaseCommand(onComplete)).getOrThrow()
        commandChannel.close()
    }

    @OptIn(ObsoleteCoroutinesApi::class, DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun createCommandChannel(): SendChannel<Command> = GlobalScope.actor(dispatcher) {
        // SupervisorJob keeps a failed output loop from cancelling the scope, so later commands
        // can still launch new loops. The handler catches uncaught exceptions from those launches,
        // such as a null output buffer or a throwing callback.
        val scope = CoroutineScope(
                newCoroutineContext(SupervisorJob()) + CoroutineExceptionHandler { _, exception ->
                    val threadName = Thread.currentThread().name
                    Log.w("ASurfaceEncoder", "[$threadName] uncaught exception: $exception")

                    commandJob?.cancel()
                    commandJob = null
                    updateState(State.Error)
                    notifyError(exception)
                }
        )

        // Ends once the channel is closed and drained, after which the scope and any running loop
        // are cancelled.
        for (command in channel) {
            command.execute(scope)
        }

        scope.cancel()
    }

    private fun launchOutputJob(scope: CoroutineScope) {
        val job = scope.launch {
            val info = MediaCodec.BufferInfo()
            while (isActive && !outputEndOfStream) {
                // A zero timeout never blocks the thread. Any negative index, including the
                // format-changed and try-again codes, is retried after the delay.
                val index = codec.dequeueOutputBuffer(info, 0L)
                if (index < 0) {
                    // nothing to drain yet; let queued commands run on the same thread
                    delay(10L)
                    continue
                }

                hasPendingOutput = true
                val buffer = checkNotNull(codec.getOutputBuffer(index)) { "getOutputBuffer($index) == null" }
                // Called directly on the encoder thread rather than posted, because the buffer is
                // released right after the call returns; the callback must finish with it before
                // returning.
                callbackAndHandler?.first?.onEncodedOutput(this@SurfaceEncoder, buffer, info, codec.outputFormat)
                codec.releaseOutputBuffer(index, false)

                // The end-of-stream buffer itself is still delivered. Example: flags 5 (key frame
                // 1 plus end of stream 4) gives 5 and 4 = 4, which is not 0, so the loop stops.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    outputEndOfStream = true
                    updateState(State.EndOfStream)
                }
            }
        }
        job.invokeOnCompletion { }
        commandJob = job
    }

    /**
     * The job is cancelled at its delay suspension. join waits for it to exit, so no dequeue
     * overlaps the codec calls that follow.
     */
    private suspend fun cancelPendingJob(scope: CoroutineScope) {
        val job = commandJob
        commandJob = null
        job?.cancel()
        job?.join()
    }

    /**
     * Posts to the callback's handler, so onError runs on the thread the caller chose. Throws if
     * no callback has been set.
     */
    private fun notifyError(error: Throwable) {
        val (callback, handler) = checkNotNull(callbackAndHandler) { "callbackAndHandler == null" }

        handler.post { callback.onError(this, error) }
    }

    /**
     * When the object is collected while still unreleased, release() queues the release work on
     * the encoder thread.
     */
    protected fun finalize() {
        val currentState = lock.withLock { state }
        if (currentState != State.Released) {
            Log.w("ASurfaceEncoder", "WARNING: ASurfaceEncoder was not explicitly release -- state my be leaked")
            release()
        }
    }

    private inner class CreateSurfaceCommand(
            private val response: CompletableDeferred<Surface>
    ) : Command {

        /**
         * The surface must be attached after configure and before start. Queue order guarantees
         * this, because createInputSurface needs the Configured state that configure() sets just
         * as it queues ConfigureCommand.
         */
        override suspend fun execute(scope: CoroutineScope) {
            val result = runCatching {
                MediaCodec.createPersistentInputSurface().also {
                    codec.setInputSurface(it)
                    inputSurface = it
                }
            }
            result.onFailure {
                updateState(State.Error)
                notifyError(IllegalStateException("createInputSurface()", it))
                cancelPendingJob(scope)
            }

            // On failure the deferred completes exceptionally, so the blocked caller rethrows the
            // cause.
            response.completeWith(result)
        }
    }

    private inner class ConfigureCommand(
            private val format: MediaFormat,
            private val onError: (Throwable) -> Unit,
            private val onComplete: () -> Unit
    ) : Command {

        override suspend fun execute(scope: CoroutineScope) {
            runCatching {
                // No output surface is passed; input comes from the surface attached later through
                // setInputSurface.
                codec.configure(format, /*no-surface*/ null, /* no-crypto*/ null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            }.onSuccess {
                configuredFormat = format
                onComplete()
            }.onFailure {
                updateState(State.Error)
                val error = IllegalStateException("configure($format, null, null, CONFIGURE_FLAG_ENCODE)", it)
                onError(error)
                notifyError(error)
                cancelPendingJob(scope)
            }
        }
    }

    internal inner class SetCallbackCommand(
            private val callback: Callback,
            private val handler: Handler,
    ) : Command {

        override suspend fun execute(scope: CoroutineScope) {
            // Set on the encoder thread, the same thread on which the output loop reads it.
            callbackAndHandler = callback to handler
        }
    }

    private inner class StartCommand(
            private val onError: (Throwable) -> Unit,
            private val onComplete: () -> Unit
    ) : Command {

        override suspend fun execute(scope: CoroutineScope) {
            runCatching {
                codec.start()
            }.onSuccess {
                onComplete()
                // The flags are reset before the first output loop launches.
                hasPendingOutput = false
                outputEndOfStream = false
                launchOutputJob(scope)
            }.onFailure {
                updateState(State.Error)
                val error = IllegalStateException("start()", it)
                onError(error)
                notifyError(error)
                cancelPendingJob(scope)
            }
        }
    }

    private inner class FlushCommand(
            private val onError: (Throwable) -> Unit,
            private val onComplete: () -> Unit
    ) : Command {

        override suspend fun execute(scope: CoroutineScope) {
            // The output loop is stopped first, so no dequeue runs while the codec is flushed or
            // reconfigured.
            cancelPendingJob(scope)

            runCatching {
                if (isDynamicWidthHeight) {
                    // reconfigure the codec instead of flushing it
                    codec.stop()
                    // Reuses the stored format and surface, so the codec returns to the state that
                    // configure and createInputSurface built.
                    codec.configure(configuredFormat, /* no-surface*/ null, /* no-crypto*/ null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    codec.setInputSurface(inputSurface)
                    codec.start()
                }
                else {
                    codec.flush()
                }
            }.onSuccess {
                onComplete()
                // hasPendingOutput stays true here. Example: after end of stream, flush() moves
                // EndOfStream to Running, and this clears the end flag so the new loop drains
                // again.
                outputEndOfStream = false
                launchOutputJob(scope)
            }.onFailure {
                updateState(State.Error)
                val error = IllegalStateException("flush()", it)
                onError(error)
                notifyError(error)
                cancelPendingJob(scope)
            }
        }
    }

    private inner class ReleaseCommand(
            private val onComplete: () -> Unit
    ) : Command {

        override suspend fun execute(scope: CoroutineScope) {
            cancelPendingJob(scope)

            // Failures from reset and release are ignored, so onComplete and the looper shutdown
            // always run.
            runCatching { codec.reset() }
            runCatching { codec.release() }

            onComplete()
            // quitSafely lets messages that are already due finish and then ends the handler
            // thread.
            handlerThread.looper.quitSafely()
        }
    }
}

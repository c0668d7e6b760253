/*
 * Mirrors a MediaProjection onto a virtual display that draws into a GLMemoryReader surface, and
 * passes each frame on as a capture result with a rebased presentation time. The source moves IDLE
 * → OPENED (open) → RUNNING (start) and back (stop, then close). An atomic state guards each move,
 * and a move from the wrong state sets ERROR and surfaces as a SourceException. After open,
 * lifecycle work runs on one handler thread through runOnWorkerThread, which blocks the caller
 * until it ends. Frames arrive on that same thread through FrameAvailableAction into
 * onCaptureSurfaceTexture.
 */
package com.navercorp.vtech.source

import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import arrow.core.Either
import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.opengl.GLMemoryReader
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource
import java.util.concurrent.atomic.AtomicReference

class ScreenCapture(
    private val mediaProjection : MediaProjection,
    private val resolution: Size,
    private val dpi: Int
) : VideoSource {

    /**
     * Reader, surface and virtual display are created by start and released and nulled by stop.
     */
    private var gLMemoryReader: GLMemoryReader? = null

    private var surface: Surface? = null

    private var virtualDisplay: VirtualDisplay? = null

    /**
     * Set by open and cleared by close, so worker calls outside that window fail.
     */
    private var handler: Handler? = null

    private var captureCallback: ((VideoSource, CaptureResult) -> Unit)? = null

    private var eventCallback: ((VideoSource, String) -> Unit)? = null

    /**
     * Lifecycle state, read without locking by opened and running from any thread.
     */
    private val state = AtomicReference(State.IDLE)

    /**
     * Registered with the projection in open and unregistered in close; it overrides no callbacks.
     */
    private var mediaProjectionCallback = object : MediaProjection.Callback() {}

    private val refClock = SourceRefClock()

    override val availableDataTypes: Set<CaptureResult.Key<*>>
        get() = setOf(VideoSource.CaptureResultKey.VIDEO_TEXTURE)

    override val opened: Boolean
        get() = state.get() != State.IDLE

    override val params: SourceParameter
        get() {
            val sourceParameter = SourceParameter()
            sourceParameter[VideoSource.SourceParameterKey.VIDEO_RESOLUTION] = resolution
            // Falls back to 60 before start, when no virtual display exists yet.
            sourceParameter[VideoSource.SourceParameterKey.VIDEO_FPS] = virtualDisplay?.display?.refreshRate?.toInt() ?: 60
            return sourceParameter
        }

    override val running: Boolean
        get() = state.get() == State.RUNNING

    override fun setCaptureCallback(cb: (VideoSource, CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setEventCallback(cb: (VideoSource, String) -> Unit) {
        eventCallback = cb
    }

    override fun setErrorCallback(cb: (VideoSource, SourceException) -> Unit) {
        // TODO : implements
    }

    override fun open() {
        withSourceException {
            eventCallback?.invoke(this, "[open] $resolution. dpi : $dpi")

            // The state is set to OPENED before the handler exists, so the state check inside
            // runOnWorkerThread below passes.
            updateState(State.IDLE, State.OPENED)

            val handlerThread = HandlerThread("ScreenCapture")
            handlerThread.start()
            handler = Handler(handlerThread.looper)
            runOnWorkerThread {
                mediaProjection.registerCallback(mediaProjectionCallback, handler)
            }
        }
    }

    override fun close() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[close]")

            // stop runs inline here because the caller is already on the handler thread.
            if (running) stop()
            updateState(State.OPENED, State.IDLE)
            mediaProjection.unregisterCallback(mediaProjectionCallback)
            // Ends the handler thread started in open.
            handler?.looper?.quit()
            handler = null
        }
    }

    override fun start() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[start]")

            updateState(State.OPENED, State.RUNNING)

            // Clears the clock so the first frame after this start sets a new time base.
            refClock.reset()

            val gLMemoryReader = GLMemoryReader.newInstance(resolution.width, resolution.height, 3)
            // Frames are delivered on the handler thread, not on the thread that called start.
            gLMemoryReader.setOnGLMemoryAvailableListener(FrameAvailableAction(this), handler)

            val captureSurface = gLMemoryReader.getSurface()
            surface = captureSurface
            this.gLMemoryReader = gLMemoryReader

            virtualDisplay = mediaProjection.createVirtualDisplay(
                "ScreenCaptureDisplay",
                resolution.width,
                resolution.height,
                dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                captureSurface,
                object : VirtualDisplay.Callback() {},
                handler
            )
        }
    }

    override fun stop() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[stop]")
            updateState(State.RUNNING, State.OPENED)
            // The display is released before the reader and the surface it draws into.
            virtualDisplay?.release()
            virtualDisplay = null
            gLMemoryReader?.close()
            gLMemoryReader = null
            surface?.release()
            surface = null
        }
    }

    enum class State {
        IDLE,
        OPENED,
        RUNNING,
        ERROR
    }

    internal fun onCaptureSurfaceTexture(gLMemory: GLMemory) {
        // The clock is updated even without a capture callback, so its base stays tied to the
        // first frame after start.
        refClock.updateTimestamp(gLMemory.timestamp)

        captureCallback?.let {
            val presentationTimeUs = refClock.ptsUs

            it.invoke(
                this,
                CaptureResult.Builder()
                    .also {
                        it[VideoSource.CaptureResultKey.VIDEO_TEXTURE] = gLMemory
                        it[VideoSource.CaptureResultKey.VIDEO_PTS_US] = presentationTimeUs
                        it[VideoSource.CaptureResultKey.VIDEO_SIZE] = resolution
                        // Same 60 fallback as params when the display is gone.
                        it[VideoSource.CaptureResultKey.VIDEO_FPS] = virtualDisplay?.display?.refreshRate?.toInt() ?: 60
                    }
                    .build()
            )
        }
    }

    private fun checkState(vararg expected: State) {
        val actual = state.get()
        withSourceException(CheckStateAction(expected, actual))
    }

    private fun updateState(expected: State, next: State) {
        // Moving to IDLE is unconditional, so close succeeds from any state.
        if (next == State.IDLE) {
            state.set(State.IDLE)
        } else {
            // Example: start while RUNNING gives prev RUNNING ≠ expected OPENED, so the state
            // becomes ERROR and CheckStateAction receives OPENED versus RUNNING.
            val prev = state.getAndUpdateInternal(UpdateStatePrevAction(expected, next))
            withSourceException(CheckStateAction(arrayOf(expected), prev))
        }
    }

    /**
     * Runs [block] on the handler thread and waits for its result.
     */
    @Throws(SourceException::class)
    private fun <R : Any> runOnWorkerThread(block: () -> R): R {
        return withSourceException {
            checkState(State.OPENED, State.RUNNING)

            // Running inline on the handler thread lets close call stop without posting to itself
            // and waiting on itself forever.
            if (Looper.myLooper() == handler!!.looper) {
                block()
            } else {
                // The outcome is stored as Either so that a failure on the worker thread is
                // rethrown on the calling thread.
                val blockResult: AtomicReference<Either<Throwable, R>> = AtomicReference()
                val condition = ConditionVariable()
                handler!!.post {
                    // runCatching catches every failure, so the condition always opens and the
                    // caller never stays blocked after the block has run.
                    runCatching {
                        block()
                    }.onFailure {
                        blockResult.set(Either.Left(it))
                    }.onSuccess {
                        blockResult.set(Either.Right(it))
                    }
                    // Opened only after the result is set, so the caller never reads an empty
                    // reference.
                    condition.open()
                }
                condition.block()

                when (val result = blockResult.get()) {
                    is Either.Left -> throw result.value
                    is Either.Right -> result.value
                }
            }
        }
    }
}

/**
 * Runs [block] and rethrows its failures as [SourceException].
 */
private fun <R> withSourceException(block: () -> R): R {
    return try {
        block()
    } catch (e: SourceException) {
        // An existing SourceException is rethrown as is, so nested calls do not wrap it twice.
        throw e
    } catch (e: Throwable) {
        throw SourceException(e)
    }
}

/**
 * Atomically replaces the value with the result of [update] and returns the previous value.
 */
private fun <T> AtomicReference<T>.getAndUpdateInternal(update: (T) -> T): T {
    var prev: T
    do {
        // Retries when another thread changes the value between get and compareAndSet, so update
        // may run several times and must have no side effects.
        prev = get()
    } while (!compareAndSet(prev, update(prev)))
    return prev
}

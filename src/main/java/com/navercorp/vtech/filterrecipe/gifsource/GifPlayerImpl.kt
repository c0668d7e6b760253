/*
 * Plays a decoded GIF on its own handler thread. Every public control call only posts a message,
 * and handleMessage runs the matching step on that thread, so the GifLoader and the timing fields
 * are only used from there. While playing, DO_FRAME messages reschedule themselves for the moment
 * the next frame is due. A frame is due when the clock in milliseconds minus timeOffsetMs reaches
 * its timestamp. stateRef exposes the state to other threads, the listener is told of state
 * changes and new positions, and instances come only from create.
 */
package com.navercorp.vtech.filterrecipe.gifsource

import android.graphics.Bitmap
import android.net.Uri
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.util.concurrent.atomic.AtomicReference

/**
 * [GifPlayer] implementation based on internal state machine and [Handler].
 *
 * This class provides internal [Handler] that control decoder using [GifLoader].
 * Player requests are posted to the handler's message queue and processed in order.
 *
 * Position and state changes are reported through [GifSourceRendererContext.GifSourceListener].
 *
 * @see [GifPlayer] for more documentation
 */
internal class GifPlayerImpl private constructor(
    looper: Looper,
    private val gifLoader: GifLoader,
    private val listener: GifSourceRendererContext.GifSourceListener?
) : Handler(looper), GifPlayer {

    /**
     * Offset between the monotonic clock and the playback timeline. (unit: ms)
     */
    private var timeOffsetMs = 0L

    /**
     * Most recent requested presentation timestamp.
     * This values can be different from [currentPositionMs].
     */
    private var lastReqPtsMs = 0L

    /**
     * [GifPlayer] implementation
     */
    override val width: Int = gifLoader.width

    /**
     * [GifPlayer] implementation
     */
    override val height: Int = gifLoader.height

    /**
     * [GifPlayer] implementation
     */
    override val durationMs: Long = gifLoader.durationMs

    /**
     * [GifPlayer] implementation
     */
    override val currentPositionMs: Long
        get() = gifLoader.position

    /**
     * [GifPlayer] implementation
     */
    override val currentState: GifPlayer.State
        get() = stateRef.get()

    /**
     * Current player's state
     */
    private val stateRef = AtomicReference(GifPlayer.State.Stop)

    /**
     * Current GIF frame.
     */
    val currentFrameBitmap: Bitmap
        get() = gifLoader.frame

    override fun pause() {
        sendEmptyMessage(PAUSE)
    }

    override fun resume() {
        sendEmptyMessage(RESUME)
    }

    override fun play() {
        sendEmptyMessage(PLAY)
    }

    override fun stop() {
        sendEmptyMessage(STOP)
    }

    override fun seekTo(positionMs: Long) {
        // Only the newest pending seek is kept, because each seek rewinds the loader and replaces
        // the effect of an earlier one.
        removeMessages(SEEK_TO)
        obtainMessage(SEEK_TO, positionMs).sendToTarget()
    }

    override fun release() {
        // Blocks the caller until the handler thread has released the loader. Calling this on the
        // handler thread itself would wait forever, because the RELEASE message could never run
        // there.
        val conditionVariable = ConditionVariable()
        obtainMessage(RELEASE, conditionVariable).sendToTarget()
        conditionVariable.block()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            RELEASE -> {
                // Drops queued frame ticks and requests so nothing uses the loader after it is
                // closed; quitting the looper then ends the handler thread.
                removeCallbacksAndMessages(null)

                gifLoader.release()

                val conditionVariable = msg.obj as ConditionVariable
                conditionVariable.open()
                looper.quit()
            }
            RESUME, PLAY -> {
                // Each control message first cancels the pending tick, so at most one DO_FRAME
                // chain exists. PLAY and RESUME then start a fresh chain at once.
                removeMessages(DO_FRAME)

                doPlay()
                sendEmptyMessage(DO_FRAME)
            }
            PAUSE -> {
                removeMessages(DO_FRAME)

                doPause()
            }
            STOP -> {
                removeMessages(DO_FRAME)

                doStop()
            }
            SEEK_TO -> {
                removeMessages(DO_FRAME)

                // The position arrives boxed as the message object set in seekTo.
                val positionMs = msg.obj as Long
                doSeekTo(positionMs)
            }
            DO_FRAME -> {
                removeMessages(DO_FRAME)

                doFrame()
            }
            else -> throw IllegalStateException("Invalid state(${msg.what})")
        }
    }

    private fun doFrame() {
        // Maps the clock onto the playback timeline. For example, a clock of 5000 ms with an
        // offset of 4000 gives a timestamp of 1000.
        val curPtsMs = System.nanoTime() / 1000000L - timeOffsetMs

        val renewTexture = gifLoader.advance(curPtsMs)
        if (renewTexture) {
            listener?.onPosition(gifLoader.position)
        }

        lastReqPtsMs = curPtsMs
        // With lastPtsMs 1000 and a next delay of 100 ms, the next tick is scheduled 100 ms later.
        sendEmptyMessageDelayed(DO_FRAME, gifLoader.nextFramePtsMs - curPtsMs)
    }

    private fun doPlay() {
        val newState = GifPlayer.State.Play
        val oldState = stateRef.getAndSet(newState)
        if (oldState != newState) {
            // Rebases the timeline so playback continues from the last requested timestamp. Paused
            // at 1000 with the clock at 9000, the offset becomes 8000, so the next tick computes
            // 1000 again. A repeated play keeps the old offset.
            timeOffsetMs = System.nanoTime() / 1000000L - lastReqPtsMs
            listener?.onStateChanged(newState)
        }
    }

    private fun doPause() {
        val newState = GifPlayer.State.Pause
        val oldState = stateRef.getAndSet(newState)
        if (oldState != newState) {
            timeOffsetMs = 0L

            listener?.onStateChanged(newState)
        }
    }

    private fun doStop() {
        val newState = GifPlayer.State.Stop
        val oldState = stateRef.getAndSet(newState)
        if (oldState != newState) {
            // Clearing both values makes the next play start the timeline at zero.
            timeOffsetMs = 0L
            lastReqPtsMs = 0L

            listener?.onStateChanged(newState)

            // Rewinds the loader so the first frame is current again.
            gifLoader.seekTo(0)
        }
    }

    private fun doSeekTo(positionMs: Long) {
        // Read before seeking. Only a playing player reschedules ticks; a paused or stopped one
        // just moves to the new position.
        val playing = stateRef.get() == GifPlayer.State.Play

        gifLoader.seekTo(positionMs)
        listener?.onPosition(gifLoader.position)
        lastReqPtsMs = positionMs

        if (playing) {
            // Rebases the offset so the current clock maps to positionMs, then waits until the
            // frame after that position is due.
            timeOffsetMs = System.nanoTime() / 1000000L - lastReqPtsMs
            sendEmptyMessageDelayed(DO_FRAME, gifLoader.nextFramePtsMs - lastReqPtsMs)
        }
    }

    companion object {
        private const val RELEASE = 1
        private const val PLAY = 10
        private const val STOP = 11
        private const val PAUSE = 12
        private const val RESUME = 13
        private const val SEEK_TO = 14
        private const val DO_FRAME = 15

        fun create(
            uri: Uri,
            listener: GifSourceRendererContext.GifSourceListener?
        ): GifPlayerImpl {
            val handlerThread = HandlerThread("GifHandler")
            handlerThread.start()

            lateinit var gifLoader: GifLoader
            try {
                // If the uri cannot be read, the thread that was already started is quit before
                // the exception is rethrown.
                gifLoader = GifLoader(uri)
            } catch (e: Throwable) {
                handlerThread.quit()
                throw e
            }

            return GifPlayerImpl(handlerThread.looper, gifLoader, listener)
        }
    }
}

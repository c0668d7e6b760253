/*
 * Runs a timer loop on its own HandlerThread. start resets timing and posts doFrame, which hands
 * out a pooled buffer with its timestamp, advances the timestamp by one frame and reschedules
 * itself at that uptime. Every post carries one token, so stop can cancel the loop in a single
 * call; release ends the thread.
 */
package com.navercorp.vtech.source

import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.navercorp.vtech.livesdk.core.BufferPool

/**
 * Produces empty audio buffers on a background thread, paced by the sample rate.
 * Frames that fall behind by more than the skip threshold are not delivered.
 * @param sampleRate Sample rate
 * @param channels audio channel number.
 */
internal class NullAudioSupplier(private val sampleRate: Int, private val channels: Int,
                                 private val callback: (ClosableBuffer, Long) -> Unit) {

    private var bufferSize: Int = 0
    private var frameSize: Int = 0
    private var framesWritten = 0L
    private var startTimeUs = 0L
    private var ptsUs = 0L
    private var skipThresholdUs = 0L
    private val pool = BufferPool(10)
    private val handler = HandlerThread("DummyAudio").let {
        it.start()
        Handler(it.looper)
    }

    private val token = Any()

    private fun doFrame() {
        // Until the pool is ready, retry on the next loop pass without touching timing.
        if(!pool.isReady){
            handler.postDelayed(token, 0) { doFrame() }
            return
        }
        // The first frame after start anchors the timeline to the current uptime in microseconds.
        if(startTimeUs == 0L){
            startTimeUs = SystemClock.uptimeMillis() * 1000L
            ptsUs = startTimeUs
        }
        // A late frame is skipped but still counted, so timestamps stay on the sample-rate grid.
        if(ptsUs + skipThresholdUs >= SystemClock.uptimeMillis() * 1000L ){
            val buffer = pool.acquire(bufferSize)
            buffer.clear()
            callback.invoke(ClosableBuffer(buffer) { pool.release(buffer) }, ptsUs)
        }
        framesWritten += frameSize
        // E.g. at 48000 Hz after one 1024-sample frame: 1024*1_000_000/48000 = 21333 µs past
        // start.
        ptsUs = framesWritten * 1_000_000L / sampleRate + startTimeUs
        // postAtTime takes uptime in milliseconds, so the microsecond timestamp is divided by
        // 1000.
        handler.postAtTime(token, ptsUs / 1000L) { doFrame() }
    }

    fun release() {
        handler.looper.quit()
        pool.free()
    }

    fun start(frameSize: Int, skipThresholdUs: Long) {
        this.frameSize = frameSize
        framesWritten = 0L
        // Two bytes per sample per channel, e.g. 1024*1*2 = 2048 bytes.
        bufferSize = frameSize * channels * 2
        this.skipThresholdUs = skipThresholdUs
        startTimeUs = 0L
        ptsUs = 0L
        handler.postDelayed(token, 0) { doFrame() }
    }

    fun stop() {
        val cond = ConditionVariable()
        // Removal runs on the handler thread and the caller blocks until it is done, so no doFrame
        // runs after stop returns; calling stop from the handler thread would block forever.
        handler.postDelayed(token, 0){
            handler.removeCallbacksAndMessages(token)
            cond.open()
        }
        cond.block()
    }
}

/*
 * Runs the measurement on a worker thread. start() spawns the thread, and estimate() opens the
 * sample with MediaExtractor and starts an RTMPPublisher with the track's size and rate. It then
 * waits on startLock for the listener's onStart code, pushes video samples and waits for the
 * publisher's queue to empty. Every result goes through finish(), which posts only the first
 * success or failure to callbackHandler. stop() sets the flag that all loops poll, and release()
 * joins the worker before freeing the publisher and extractor.
 */
package com.navercorp.vtech.broadcast.util

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import com.navercorp.vtech.broadcast.publisher.RTMPListener
import com.navercorp.vtech.broadcast.publisher.RTMPPublisher
import java.nio.ByteBuffer

/**
 * Measures the uplink to an RTMP server: the sample video at [videoUri] is published to [url]
 * as fast as the connection takes it, for at most [timeoutMs]; the bytes the publisher sent,
 * divided by the seconds it took, are handed to [callback] on [callbackHandler].
 */
class RTMPBandwidthEstimator(
    private val context: Context,
    private val videoUri: Uri,
    private val url: String,
    private val app: String,
    private val playPath: String,
    private val timeoutMs: Int,
    private val callback: EstimateCallback,
    private val callbackHandler: Handler,
) {

    /**
     * Both methods run through callbackHandler, and at most one of them is called per estimator,
     * because finish() lets only the first result through.
     */
    interface EstimateCallback {
        fun onSuccess(sendBytePerSec: Double)
        fun onFailure(e: Throwable)
    }

    /**
     * Set by stop() and release(). Every wait loop in estimate() polls it; once it is set, fail()
     * drops errors and estimate() reports nothing.
     */
    @Volatile
    private var stopped = false
    /**
     * Turned true by the first result inside finish(), under the estimator's own monitor, so later
     * results are dropped.
     */
    @Volatile
    private var finished = false
    /**
     * Written by the worker in estimate() and read by stop() and release() from other threads.
     */
    private var publisher: RTMPPublisher? = null
    private var extractor: MediaExtractor? = null
    private var worker: Thread? = null
    /**
     * Monitor on which the worker waits for onStart, and under which the listener stores
     * startResult.
     */
    private val startLock = Object()
    /**
     * Stays null until onStart reports; 0 means connected, and any other code makes estimate()
     * fail.
     */
    @Volatile
    private var startResult: Int? = null

    /**
     * onStart hands its code to the waiting worker, onError ends the estimate with a failure, and
     * the other events are ignored.
     */
    private val listener = object : RTMPListener.RTMPEventListener {
        override fun onStart(errCode: Int) {
            synchronized(startLock) {
                startResult = errCode
                startLock.notifyAll()
            }
        }

        override fun onStop(errCode: Int) {}

        // An error after a result was already posted still reaches fail(), but finish() drops it.
        override fun onError(errCode: Int, errData: Int, errExtra: Int) {
            fail(IllegalStateException("RTMP error $errCode ($errData, $errExtra)"))
        }

        override fun onInfo(infoCode: Int, infoData: Int, infoExtra: Int) {}

        override fun onProxyStatus(errCode: Int, proxy: Boolean, port: Int) {}
    }

    /**
     * Any exception thrown by estimate(), such as a timeout or a file without video, becomes an
     * onFailure through fail().
     */
    fun start() {
        worker = Thread({ runCatching { estimate() }.onFailure { fail(it) } }, "RTMPBandwidthEstimator").also { it.start() }
    }

    /**
     * Does not wait: the worker sees the flag at its next check, within about 50 ms while
     * connecting and 20 ms while draining, and returns without a callback.
     */
    fun stop() {
        stopped = true
        publisher?.Stop()
    }

    /**
     * Joining first means the worker never touches the publisher or extractor after they are
     * freed; the call blocks until the worker leaves estimate().
     */
    fun release() {
        stopped = true
        worker?.join()
        publisher?.Release()
        publisher = null
        extractor?.release()
        extractor = null
    }

    private fun estimate() {
        val extractor = MediaExtractor().also { this.extractor = it }
        extractor.setDataSource(context, videoUri, null)
        // Picks the first track whose MIME type starts with "video/", so a file with only audio
        // throws.
        val videoTrack = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
        } ?: throw IllegalArgumentException("no video track in $videoUri")
        extractor.selectTrack(videoTrack)
        val format = extractor.getTrackFormat(videoTrack)

        // A missing frame rate becomes 30 and a missing bitrate 0; width and height must be
        // present, or getInteger throws.
        val options = RTMPPublisher.RTMPOptions().apply {
            v_width = format.getInteger(MediaFormat.KEY_WIDTH)
            v_height = format.getInteger(MediaFormat.KEY_HEIGHT)
            v_framerate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(MediaFormat.KEY_FRAME_RATE) else 30
            v_bitrate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) format.getInteger(MediaFormat.KEY_BIT_RATE) else 0
            p_sendTimeoutMS = timeoutMs
        }
        // The track's codec-specific data buffers, copied into arrays for the publisher; each is
        // null when the format lacks it.
        val sps = format.getByteBuffer("csd-0")?.let { it.toByteArray() }
        val pps = format.getByteBuffer("csd-1")?.let { it.toByteArray() }

        val publisher = RTMPPublisher.create(listener, callbackHandler).also { this.publisher = it }
        // One timeoutMs budget counts from here across the connection wait, the send loop and the
        // drain wait. For example, with 10000 ms and a 3000 ms connect, at most 7000 ms are left
        // for sending.
        val startedAt = SystemClock.elapsedRealtime()
        // A nonzero return fails at once; zero only means the attempt began, and its outcome
        // arrives later through onStart.
        val startCode = publisher.Start(options, url, app, playPath, "", "", sps, pps)
        if (startCode != 0) throw IllegalStateException("RTMP start failed: $startCode")
        synchronized(startLock) {
            // wait(50) rechecks stopped and the deadline every 50 ms, since stop() does not notify
            // startLock.
            while (startResult == null && !stopped && SystemClock.elapsedRealtime() - startedAt < timeoutMs) {
                startLock.wait(50)
            }
        }
        // A null here means a stop or the deadline; after a stop, fail() drops this exception.
        val result = startResult ?: throw IllegalStateException("RTMP connection timed out")
        if (result != 0) throw IllegalStateException("RTMP start failed: $result")

        // The rate is timed from here, so connection time does not lower it.
        val sendStartedAt = SystemClock.elapsedRealtime()
        // One 1 MiB direct buffer is reused for every sample; clear() resets it before each read.
        val buffer = ByteBuffer.allocateDirect(1024 * 1024)
        while (!stopped && SystemClock.elapsedRealtime() - startedAt < timeoutMs) {
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            // A negative size means the file has no more samples, so sending ends early and the
            // drain wait follows.
            if (size < 0) break
            publisher.PushBuffer(RTMPPublisher.PKT_TYPE_VIDEO, buffer, size, extractor.sampleFlags, extractor.sampleTime, false)
            extractor.advance()
        }
        // Waits until what was queued has left, or the time is up.
        while (!stopped && publisher.GetBufferBytes() > 0 && SystemClock.elapsedRealtime() - startedAt < timeoutMs) {
            Thread.sleep(20)
        }
        if (stopped) return
        // Elapsed time is at least 1 ms, so the division never uses zero. For example, 4,000,000
        // bytes sent over 2000 ms gives 2,000,000 bytes per second.
        val seconds = (SystemClock.elapsedRealtime() - sendStartedAt).coerceAtLeast(1L) / 1000.0
        val sendBytePerSec = publisher.GetSendBytes() / seconds
        finish { callback.onSuccess(sendBytePerSec) }
    }

    /**
     * Errors after stop() are dropped, so a stopped estimate ends with no callback at all.
     */
    private fun fail(e: Throwable) {
        if (stopped) return
        finish { callback.onFailure(e) }
    }

    /**
     * The check and the set run under one lock, so when the worker and the listener race, only the
     * first caller's action is posted.
     */
    private fun finish(action: () -> Unit) {
        synchronized(this) {
            if (finished) return
            finished = true
        }
        callbackHandler.post(action)
    }

    /**
     * Copies the whole buffer, from position 0 to its limit, through a duplicate, so the
     * original's position is left as it was.
     */
    private fun ByteBuffer.toByteArray(): ByteArray {
        val dup = duplicate()
        dup.rewind()
        return ByteArray(dup.remaining()).also { dup.get(it) }
    }
}

package com.navercorp.vtech.filtergraph.components.multiclip.internal

import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.GLES20
import android.os.ConditionVariable
import android.os.Handler
import android.util.Log
import android.util.Size
import androidx.annotation.VisibleForTesting
import com.navercorp.vtech.filtergraph.EosEvent
import com.navercorp.vtech.filtergraph.MediaFrame
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip
import com.navercorp.vtech.media.codec.CodecException
import com.navercorp.vtech.media.codec.Frame
import com.navercorp.vtech.media.codec.FrameInfo
import com.navercorp.vtech.media.codec.OperatingRateSelector
import com.navercorp.vtech.media.codec.TryAgainException
import com.navercorp.vtech.media.extractor.Extractor
import com.navercorp.vtech.media.extractor.TrackInfo
import com.navercorp.vtech.media.video.ColorInfo
import com.navercorp.vtech.vodsdk.decoder.HdrMode
import com.navercorp.vtech.vodsdk.gles.Texture2dProgram
import com.navercorp.vtech.vodsdk.previewer.ByteBufferPool
import com.navercorp.vtech.vodsdk.previewer.EmptyMediaEvent
import com.navercorp.vtech.vodsdk.previewer.PreviewException2
import com.navercorp.vtech.vodsdk.previewer.StopWatch
import com.navercorp.vtech.vodsdk.previewer.TextureDrawer
import com.navercorp.vtech.vodsdk.previewer.TexturePool
import com.navercorp.vtech.vodsdk.previewer.TextureTarget
import com.navercorp.vtech.vodsdk.previewer.Timeline
import com.navercorp.vtech.vodsdk.previewer.Timeline.Period2
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget
import com.navercorp.vtech.vodsdk.renderengine.Texture
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Decodes the periods of a timeline on ping/pong threads: index 0 works on the current period,
 * index 1 prepares the following one.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class PlaylistSource @Throws(IOException::class) constructor(
    timeline: Timeline,
    private var operatingRateSelector: OperatingRateSelector,
    private val hdrMode: HdrMode
) {
    /**
     * Set by prepare from the calling thread's current EGL context and handed to
     * PlaybackUtils.createThread for both video threads. setTimeline checks that it is initialized
     * and not EGL_NO_CONTEXT, so setTimeline cannot run before prepare.
     */
    private lateinit var sharedContext: EGLContext

    /**
     * The four worker handlers are lateinit and only assigned in prepare, so any method that posts
     * work throws if prepare has not run. The swap methods exchange the ping and pong fields of
     * one media type, so index 0 names the handler now stored in the ping field, not a fixed
     * thread.
     */
    private lateinit var pingVideoThread: Handler
    private lateinit var pongVideoThread: Handler
    private lateinit var pingAudioThread: Handler
    private lateinit var pongAudioThread: Handler

    @Volatile
    private var pendingError: CodecException? = null

    /**
     * Replaced only by setTimeline, after replaceExtractors has used the old value; each period's
     * index selects its extractor in videoExtractors and audioExtractors.
     */
    private var timeline: Timeline = timeline

    // Indexed by period index.
    private var videoExtractors: List<Extractor> = emptyList()

    private var audioExtractors: List<Extractor> = emptyList()

    /**
     * videoExtractors is assigned before audio creation starts, so if the audio list fails, the
     * already built video extractors are released before the exception is rethrown. If the video
     * list fails, both lists are still empty and nothing is released.
     */
    init {
        try {
            videoExtractors = PlaybackUtils.createVideoExtractors(this.timeline)
            audioExtractors = PlaybackUtils.createAudioExtractors(this.timeline)
        } catch (e: Exception) {
            videoExtractors.forEach { it.release() }
            audioExtractors.forEach { it.release() }
            throw e
        }
    }

    /**
     * The queue objects never change; swapVideoThreads and swapAudioThreads re-point each thread's
     * state instead, so the thread at index 0 keeps writing into the ping queue and the consumer
     * can keep reading the same objects.
     */
    private val pingVideoFrames = ConcurrentLinkedQueue<MediaFrame>()
    private val pongVideoFrames = ConcurrentLinkedQueue<MediaFrame>()

    private val pingAudioFrames = ConcurrentLinkedQueue<MediaFrame>()
    private val pongAudioFrames = ConcurrentLinkedQueue<MediaFrame>()

    /**
     * Receives the SurfaceTexture frame-available callbacks. renderVideoFrame blocks the video
     * thread on a ConditionVariable until that callback opens it, so delivering the callback on
     * the video thread itself could never run while it waits.
     */
    private val callbackThread: Handler = PlaybackUtils.createHandler("st_cb")

    /**
     * Both track getters read the first selected track of the extractor for period index 0 and
     * throw if the list or the selection is empty.
     */
    val audioTrackInfo: TrackInfo
        get() = audioExtractors[0].selectedTrackInfos[0]

    val videoTrackInfo: TrackInfo
        get() = videoExtractors[0].selectedTrackInfos[0]

    /**
     * Posts a state install task to each of the four threads, then blocks in waitForAllThreads
     * until every thread has run its marker task.
     */
    private fun installAllThreadContexts() {
        scheduleInstallVideoContext(0)
        scheduleInstallVideoContext(1)
        scheduleInstallAudioContext(0)
        scheduleInstallAudioContext(1)
        waitForAllThreads()
    }

    /**
     * Covers both decoder kinds: the video and audio states on index 0 and index 1 are each reset
     * through their own threads.
     */
    private fun releaseVideoDecoderAll() {
        releaseVideoDecoder(0)
        releaseVideoDecoder(1)
        releaseAudioDecoder(0)
        releaseAudioDecoder(1)
    }

    /**
     * Each getter maps the index straight to one of the four fixed queue fields.
     */
    val pingVideoQueue get() = getVideoFrameQueue(0)
    val pingAudioQueue get() = getAudioFrameQueue(0)
    val pongVideoQueue get() = getVideoFrameQueue(1)
    val pongAudioQueue get() = getAudioFrameQueue(1)

    val currentPosition: Long
        get() = timeline.durationUs

    @get:Throws(PreviewException2::class)
    val isPrepared: Boolean
        get() = true

    private fun getVideoFrameQueue(index: Int): ConcurrentLinkedQueue<MediaFrame> {
        return if (index == 0) {
            pingVideoFrames
        } else {
            pongVideoFrames
        }
    }

    /**
     * Blocks the caller until both video threads report the queue their state writes to. Trace:
     * before the swap the ping thread writes into pingVideoFrames and the pong thread into
     * pongVideoFrames; the old ping thread is given pongVideoFrames, the old pong thread
     * pingVideoFrames, and then the handler fields are exchanged, so the new index 0 thread still
     * writes into pingVideoFrames.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    private fun swapVideoThreads() {
        val q0 = getVideoFrameQueueFuture(0)
        val q1 = getVideoFrameQueueFuture(1)

        val q0Result = q0.get()
        val q1Result = q1.get()

        // These tasks are posted before the handler fields are exchanged, so index 0 here still
        // reaches the old ping thread.
        scheduleVideoSetQueue(0, q1Result)
        scheduleVideoSetQueue(1, q0Result)

        val tmp = pingVideoThread

        pingVideoThread = pongVideoThread
        pongVideoThread = tmp
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun swapAudioThreads() {
        val q0 = getAudioFrameQueueFuture(0)
        val q1 = getAudioFrameQueueFuture(1)

        val q0Result = q0.get()
        val q1Result = q1.get()

        scheduleAudioSetQueue(0, q1Result)
        scheduleAudioSetQueue(1, q0Result)

        val tmp = pingAudioThread

        pingAudioThread = pongAudioThread
        pongAudioThread = tmp
    }

    /**
     * The index is not used: one companion ThreadLocal serves every video thread, and each thread
     * sees its own value because the returned ThreadLocal is only read inside tasks that run on
     * that thread.
     */
    private fun getVideoContextLocal(index: Int): ThreadLocal<ReverseRenderState> {
        return videoContext
    }

    /**
     * The Ping or Pong name only becomes part of the frame buffer name built by
     * installVideoContext.
     */
    private fun scheduleInstallVideoContext(index: Int) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val videoFrames = getVideoFrameQueue(index)
        val threadName = if (index == 0) {
            "Ping"
        } else {
            "Pong"
        }

        PlaybackUtils.post(
            thread,
            0,
            PlaybackUtils.named("installVideoThreadContext()") {
                installVideoContext(contextLocal, threadName, videoFrames)
            }
        )
    }

    /**
     * One Runnable instance is posted to all four threads and counts the latch down once on each
     * run, so await returns after every thread has reached its copy. An interrupt ends the wait
     * early with no such guarantee.
     */
    private fun waitForAllThreads() {
        val latch = CountDownLatch(4)
        val waitTask = PlaybackUtils.named("waitUntilAllWorksDone()") {
            latch.countDown()
        }

        // Each marker is posted through PlaybackUtils.post with the number -1, the same number the
        // queue and period futures use.
        PlaybackUtils.post(pingVideoThread, -1, waitTask)
        PlaybackUtils.post(pongVideoThread, -1, waitTask)
        PlaybackUtils.post(pingAudioThread, -1, waitTask)
        PlaybackUtils.post(pongAudioThread, -1, waitTask)

        try {
            latch.await()
        } catch (e: InterruptedException) {
            // interruption only ends the wait
        }
    }

    /**
     * Needs prepare to have run. It flushes all tasks, rethrows any pending codec error, reads the
     * period each thread holds, rebuilds the extractor lists for the new timeline and then takes
     * one of two paths. If the timelines differ but the running decoders still hold the periods
     * needed at positionUs, they only get the new periods and are seeked; otherwise every decoder
     * is reset, all queues are cleared, and the decoders are rebuilt by seeking at positionUs.
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun setTimeline(
        newTimeline: Timeline,
        positionUs: Long = 0L
    ) {
        // Fails with IllegalStateException before prepare, or when prepare ran on a thread with no
        // current EGL context.
        check(::sharedContext.isInitialized && sharedContext != EGL14.EGL_NO_CONTEXT)

        // Runs synchronously, so every thread has finished whatever task was running before the
        // period futures below are read.
        clearPendingCallbacks(false)

        pendingError?.let { throw it }

        // All four futures are posted before the first get, so the threads answer in parallel; a
        // thread with no installed state fails checkNotNull inside the task, which get rethrows as
        // ExecutionException.
        val a0f = getVideoPeriodFuture(0)
        val a1f = getVideoPeriodFuture(1)
        val b0f = getAudioPeriodFuture(0)
        val b1f = getAudioPeriodFuture(1)

        val a0 = a0f.get()
        val a1 = a1f.get()
        val b0 = b0f.get()
        val b1 = b1f.get()

        // release stale extractors
        replaceExtractors(timeline, newTimeline)

        // replaceExtractors needed the old timeline's period indices, so the field is swapped only
        // after it has run.
        val oldTimeline = timeline

        timeline = newTimeline

        // When isSameTimeline holds, the fast path is skipped and control falls through to the
        // full reset below.
        if (!PlaybackUtils.isSameTimeline(newTimeline, oldTimeline)) {
            val currentPeriod = newTimeline.getPeriodAt(positionUs)

            // Example: the new timeline has periods P0 and P1 and positionUs lies in P0. The fast
            // path needs the video ping thread to match P0 by isSameSeekPeriod and the audio ping
            // thread to match P0 by isSamePeriodClip. If crossesPeriodBoundary is also true, both
            // pong threads must likewise match P1; otherwise their periods are not checked at all.
            if (a0 != null
                && PlaybackUtils.isSameSeekPeriod(a0, currentPeriod)
                && b0 != null
                && PlaybackUtils.isSamePeriodClip(b0, currentPeriod)
                && (!PlaybackUtils.crossesPeriodBoundary(newTimeline, positionUs)
                        || currentPeriod.nextPeriod.let { nextPeriod ->
                    a1 != null
                            && PlaybackUtils.isSameSeekPeriod(a1, nextPeriod)
                            && b1 != null
                            && PlaybackUtils.isSamePeriodClip(b1, nextPeriod)
                })
            ) {
                // The running decoders still match the new timeline: only their periods are updated.
                scheduleVideoUpdatePeriod(0, currentPeriod)
                scheduleAudioUpdatePeriod(0, currentPeriod)

                // Crossing the boundary keeps the pong decoders and only moves them to the next
                // period; otherwise the pong threads are reset and their queues emptied, because
                // only the ping threads will be seeked.
                if (PlaybackUtils.crossesPeriodBoundary(newTimeline, positionUs)) {
                    val nextPeriod = currentPeriod.nextPeriod
                    scheduleVideoUpdatePeriod(1, nextPeriod)
                    scheduleAudioUpdatePeriod(1, nextPeriod)
                } else {
                    releaseVideoDecoder(1)
                    releaseAudioDecoder(1)
                    clearVideoBuffers(1)
                    clearAudioBuffers(1)
                }

                // Blocks until every thread has run the marker posted after the updates and
                // releases, and only then posts the seek tasks.
                waitForAllThreads()

                // The last argument becomes endOfStream in the seek task. It is true on the ping
                // thread only when the pong thread is seeked to the next period too, which stops
                // the ping thread from scheduling that period's decoder a second time.
                if (!PlaybackUtils.crossesPeriodBoundary(newTimeline, positionUs)) {
                    scheduleVideoSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
                    scheduleAudioSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
                } else {
                    val nextPeriod = currentPeriod.nextPeriod
                    scheduleVideoSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, true)
                    scheduleVideoSeek(1, nextPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
                    scheduleAudioSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, true)
                    scheduleAudioSeek(1, nextPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
                }

                return
            }
        }

        // Full reset: the decoder states on all four threads are reset, their queued frames are
        // closed, and the seeks below build new decoders.
        releaseVideoDecoderAll()
        clearAllBuffers()

        waitForAllThreads()

        val currentPeriod = newTimeline.getPeriodAt(positionUs)

        // Same pairing as the fast path: the next period goes to index 1 and the ping seek gets
        // endOfStream true only when the boundary is crossed.
        if (PlaybackUtils.crossesPeriodBoundary(newTimeline, positionUs)) {
            val nextPeriod = currentPeriod.nextPeriod
            scheduleVideoSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, true)
            scheduleVideoSeek(1, nextPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
            scheduleAudioSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, true)
            scheduleAudioSeek(1, nextPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
        } else {
            scheduleVideoSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
            scheduleAudioSeek(0, currentPeriod, positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC, false)
        }
    }

    /**
     * Builds lists index-aligned with the new timeline's periods, reusing an old extractor
     * wherever a matching clip was in the old timeline and releasing every old extractor that is
     * not reused. Matching stops at the first old period, so two new periods that match the same
     * old one share one extractor object.
     */
    @Throws(IOException::class)
    private fun replaceExtractors(oldTimeline: Timeline, newTimeline: Timeline) {
        val newVideoExtractorList = ArrayList<Extractor>()
        val newAudioExtractorList = ArrayList<Extractor>()
        // These copies start as every current extractor; after the reused ones are removed below,
        // what is left is released.
        val removeVideo = this.videoExtractors.toMutableList()
        val removeAudio = this.audioExtractors.toMutableList()

        this.collectVideoExtractors(
            oldTimeline,
            removeVideo,
            newTimeline,
            newVideoExtractorList
        )

        this.collectAudioExtractors(
            oldTimeline,
            removeAudio,
            newTimeline,
            newAudioExtractorList
        )

        // removeAll takes out each reused object, so only extractors that no new period kept are
        // released.
        removeVideo.removeAll(newVideoExtractorList)
        removeAudio.removeAll(newAudioExtractorList)

        removeVideo.forEach { it.release() }
        removeAudio.forEach { it.release() }

        // The new lists are assigned only after the stale extractors are released; a task posted
        // before this point may still hold one of those released extractors.
        this.videoExtractors = newVideoExtractorList
        this.audioExtractors = newAudioExtractorList
    }

    /**
     * For each new period, reuses the extractor of the first old period whose clip passes
     * isSameClass, looked up by that old period's index; otherwise a new extractor is created from
     * the clip. The old list must be index-aligned with oldTimeline, and a creation failure throws
     * IOException out of setTimeline after earlier new extractors were created.
     */
    @Throws(IOException::class)
    private fun collectVideoExtractors(
        oldTimeline: Timeline,
        oldVideoExtractorList: List<Extractor>,
        newTimeline: Timeline,
        newVideoExtractorList: MutableList<Extractor>
    ) {
        newTimeline.periods.forEach { newPeriod ->
            val newClip = newPeriod.clip

            // Matches against old periods in timeline order; with several matches, the earliest
            // old period's extractor wins.
            val oldPeriod = oldTimeline.periods.firstOrNull {
                PlaybackUtils.isSameClass(newClip, it.clip)
            }

            val extractor = if (oldPeriod == null) {
                ClipExtractorFactory(
                    newClip
                ).createExtractor()
            } else {
                oldVideoExtractorList[oldPeriod.index]
            }

            newVideoExtractorList.add(extractor)
        }
    }

    /**
     * Same as the video variant, except that clips match through isSameClip and new extractors
     * come from AudioExtractorFactory.
     */
    @Throws(IOException::class)
    private fun collectAudioExtractors(
        oldTimeline: Timeline,
        oldAudioExtractorList: List<Extractor>,
        newTimeline: Timeline,
        newAudioExtractorList: MutableList<Extractor>
    ) {
        newTimeline.periods.forEach { newPeriod ->
            val newClip = newPeriod.clip

            val oldPeriod = oldTimeline.periods.firstOrNull { oldPeriod ->
                PlaybackUtils.isSameClip(newClip, oldPeriod.clip)
            }

            val extractor = if (oldPeriod == null) {
                AudioExtractorFactory(
                    newClip
                ).createExtractor()
            } else {
                oldAudioExtractorList[oldPeriod.index]
            }

            newAudioExtractorList.add(extractor)
        }
    }

    /**
     * Chooses which video thread keeps its decoder for the target period s. If ping already holds
     * s, it is kept; if pong holds s, the threads are swapped so it becomes index 0; otherwise
     * both are reset. seekVideo only builds a decoder when the state has none, so a thread that
     * must move to another period is reset first. Example: ping holds P2, pong holds P3 and s is
     * P3: the threads swap, and if the position crosses into P4, pingPeriod P2 is not P4, so the
     * new pong is reset before both are seeked.
     */
    @Throws(ExecutionException::class, InterruptedException::class)
    private fun scheduleVideoSeekFor(
        pingPeriod: Period2?,
        pongPeriod: Period2?,
        s: Period2,
        positionUs: Long,
        mode: Int
    ) {
        // pingPeriod and pongPeriod were read before any swap, so after swapVideoThreads the roles
        // of these two variables are reversed.
        if (pingPeriod == s) {
            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                releaseVideoDecoder(1)

                scheduleVideoSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod

                if (pongPeriod == n) {
                    scheduleVideoSeek(0, s, positionUs, mode, true)
                    scheduleVideoSeek(1, n, positionUs, mode, false)
                } else {
                    releaseVideoDecoder(1)

                    scheduleVideoSeek(0, s, positionUs, mode, true)
                    scheduleVideoSeek(1, n, positionUs, mode, false)
                }
            }
        } else if (pongPeriod == s) {
            // After the swap, index 0 is the thread whose decoder already holds s, and index 1
            // holds the old ping period.
            swapVideoThreads()

            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                releaseVideoDecoder(1)

                scheduleVideoSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod

                // pingPeriod now describes the thread at index 1, so this tests whether the former
                // ping thread already holds the next period.
                if (pingPeriod == n) {
                    scheduleVideoSeek(0, s, positionUs, mode, true)
                    scheduleVideoSeek(1, n, positionUs, mode, false)
                } else {
                    releaseVideoDecoder(1)

                    scheduleVideoSeek(0, s, positionUs, mode, true)
                    scheduleVideoSeek(1, n, positionUs, mode, false)
                }
            }
        } else {
            // Neither thread holds s, so both are reset and rebuilt by their seek tasks.
            releaseVideoDecoder(0)
            releaseVideoDecoder(1)

            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                scheduleVideoSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod
                scheduleVideoSeek(0, s, positionUs, mode, true)
                scheduleVideoSeek(1, n, positionUs, mode, false)
            }
        }
    }

    /**
     * Audio counterpart of scheduleVideoSeekFor with the same three cases; a0 and a1 are the
     * periods read from the audio ping and pong threads before any swap.
     */
    @Throws(ExecutionException::class, InterruptedException::class)
    private fun scheduleAudioSeekFor(
        a0: Period2?,
        a1: Period2?,
        s: Period2,
        positionUs: Long,
        mode: Int
    ) {
        if (a0 == s) {
            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                releaseAudioDecoder(1)

                scheduleAudioSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod

                if (a1 == n) {
                    scheduleAudioSeek(0, s, positionUs, mode, true)
                    scheduleAudioSeek(1, n, positionUs, mode, false)
                } else {
                    releaseAudioDecoder(1)

                    scheduleAudioSeek(0, s, positionUs, mode, true)
                    scheduleAudioSeek(1, n, positionUs, mode, false)
                }
            }
        } else if (a1 == s) {
            // After swapAudioThreads, a0 describes the thread at index 1, which is what the later
            // check against the next period relies on.
            swapAudioThreads()

            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                releaseAudioDecoder(1)

                scheduleAudioSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod

                if (a0 == n) {
                    scheduleAudioSeek(0, s, positionUs, mode, true)
                    scheduleAudioSeek(1, n, positionUs, mode, false)
                } else {
                    releaseAudioDecoder(1)

                    scheduleAudioSeek(0, s, positionUs, mode, true)
                    scheduleAudioSeek(1, n, positionUs, mode, false)
                }
            }
        } else {
            releaseAudioDecoder(0)
            releaseAudioDecoder(1)

            if (!PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)) {
                scheduleAudioSeek(0, s, positionUs, mode, false)
            } else {
                val n = s.nextPeriod
                scheduleAudioSeek(0, s, positionUs, mode, true)
                scheduleAudioSeek(1, n, positionUs, mode, false)
            }
        }
    }

    /**
     * The FutureTask runs on the worker thread, where it reads that thread's own state; calling
     * get on the worker thread itself would block it forever.
     */
    private fun getVideoPeriodFuture(index: Int): Future<Period2?> {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val task = FutureTask(Callable { checkNotNull(contextLocal.get()).period })

        PlaybackUtils.post(thread, -2, task)

        return task
    }

    private fun getAudioPeriodFuture(index: Int): Future<Period2?> {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val task = FutureTask(Callable { checkNotNull(contextLocal.get()).period })

        PlaybackUtils.post(thread, -2, task)

        return task
    }

    /**
     * Returns the queue the thread's state currently writes to; swapVideoThreads uses it to
     * exchange queues between the threads.
     */
    private fun getVideoFrameQueueFuture(index: Int): Future<ConcurrentLinkedQueue<MediaFrame>> {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val task = FutureTask(Callable { checkNotNull(contextLocal.get()).mediaFrameQueue })

        PlaybackUtils.post(thread, -1, task)

        return task
    }

    private fun getAudioFrameQueueFuture(index: Int): Future<ConcurrentLinkedQueue<MediaFrame>> {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)

        val task = FutureTask(Callable { checkNotNull(contextLocal.get()).mediaFrameQueue })

        PlaybackUtils.post(
            thread,
            -1,
            task
        )

        return task
    }

    /**
     * Like getVideoFrameQueue, the index picks one of the fixed audio queue fields.
     */
    private fun getAudioFrameQueue(index: Int): ConcurrentLinkedQueue<MediaFrame> {
        return if (index == 0) {
            pingAudioFrames
        } else {
            pongAudioFrames
        }
    }

    /**
     * Both handler getters read the fields at call time, so a call made after a swap reaches the
     * other thread.
     */
    private fun getVideoHandler(index: Int): Handler {
        return if (index == 0) {
            pingVideoThread
        } else {
            pongVideoThread
        }
    }

    private fun getAudioHandler(index: Int): Handler {
        return if (index == 0) {
            pingAudioThread
        } else {
            pongAudioThread
        }
    }

    /**
     * One companion ThreadLocal for every audio thread; each thread sees only its own
     * FrameQueueState.
     */
    private fun getAudioContextLocal(index: Int): ThreadLocal<FrameQueueState> {
        return audioContext
    }

    /**
     * Installation is skipped on a thread that already has state, so a second install is harmless.
     */
    private fun scheduleInstallAudioContext(index: Int) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val audioFrames = getAudioFrameQueue(index)

        PlaybackUtils.post(
            thread,
            0,
            PlaybackUtils.named("installAudioThreadContext()") {
                installAudioContext(contextLocal, audioFrames)
            }
        )
    }

    /**
     * Posted with the number 5; the task closes every frame queued by that thread's state.
     */
    private fun clearAudioBuffers(index: Int) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        PlaybackUtils.post(
            thread,
            5,
            PlaybackUtils.named("executeAudioClearBuffersTask()") { clearAudioBuffers(contextLocal) }
        )
    }

    /**
     * Posted with the number 3; on the worker it calls reset on the audio state.
     */
    private fun releaseAudioDecoder(index: Int) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        PlaybackUtils.post(
            thread,
            3,
            PlaybackUtils.named("executeReleaseAudioDecoderTask()") { releaseAudioDecoder(contextLocal) }
        )
    }

    /**
     * The latch is counted down by the uninstall task even when the thread has no state, so
     * release always gets four counts once all four tasks run.
     */
    private fun scheduleReleaseAudioContext(index: Int, latch: CountDownLatch) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        PlaybackUtils.post(
            thread,
            1,
            PlaybackUtils.named("uninstallAudioThreadContext()") {
                uninstallAudioContext(contextLocal, latch)
            }
        )
    }

    /**
     * The index picks the handler, and PlaybackUtils.priority(index) is captured now and later
     * passed as the index where the next period's decoder is scheduled. runAudioDecode calls
     * removeMessages(4) on this handler, the same number passed to postDelayed here.
     */
    private fun scheduleAudioDecode(
        index: Int,
        delayMillis: Long = 0L
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val decodePriority = PlaybackUtils.priority(index)

        PlaybackUtils.postDelayed(
            thread,
            4,
            delayMillis,
            PlaybackUtils.named("execAudioRunDecodeTask()") {
                runAudioDecode(contextLocal, thread, index, decodePriority)
            }
        )
    }

    /**
     * Posted with the number 2 and an optional delay; the skip task reposts itself through this
     * method until it reaches a usable frame.
     */
    private fun scheduleAudioSkip(
        index: Int,
        delayMillis: Long = 0L
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val decodePriority = PlaybackUtils.priority(index)

        PlaybackUtils.postDelayed(
            thread,
            2,
            delayMillis,
            PlaybackUtils.named("execAudioSkipUntilValidFrameTask()") {
                skipAudioUntilValidFrame(contextLocal, index, decodePriority)
            }
        )
    }

    /**
     * Posted with -1, the same number as the queue futures, and runs on the thread it re-points.
     */
    private fun scheduleVideoSetQueue(
        index: Int,
        frameQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        PlaybackUtils.post(
            thread,
            -1,
            Runnable { setVideoQueue(contextLocal, frameQueue) }
        )
    }

    private fun scheduleAudioSetQueue(
        index: Int,
        frameQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        PlaybackUtils.post(
            thread,
            -1,
            Runnable { setAudioQueue(contextLocal, frameQueue) }
        )
    }

    /**
     * The extractor is chosen now from the current list by s.index, so s must belong to the
     * timeline whose extractors are installed when this is called, not when the task runs.
     */
    private fun scheduleAudioCreateDecoder(
        index: Int,
        s: Period2,
        delayMillis: Long = 0L
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val extractor = audioExtractors[s.index]
        val clip = s.clip
        PlaybackUtils.postDelayed(
            thread,
            2,
            delayMillis,
            PlaybackUtils.named("execAudioCreateDecoderAndRunTask()") {
                createAudioDecoderAndRun(contextLocal, s, index, extractor)
            }
        )
    }

    /**
     * Posted with the number 7; the task moves the thread's running decoder to newPeriod without
     * recreating it, and fails on the worker if that thread has no decoder.
     */
    private fun scheduleAudioUpdatePeriod(
        index: Int,
        newPeriod: Period2
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        PlaybackUtils.post(
            thread,
            7,
            PlaybackUtils.named("execAudioUpdatePeriod()") {
                updateAudioPeriod(
                    contextLocal,
                    newPeriod
                )
            }
        )
    }

    /**
     * Like the video seek, resolves the extractor by s.index at scheduling time; pendingNextCodec
     * becomes the state's endOfStream flag.
     */
    private fun scheduleAudioSeek(
        index: Int,
        s: Period2,
        positionUs: Long,
        mode: Int,
        pendingNextCodec: Boolean
    ) {
        val thread = getAudioHandler(index)
        val contextLocal = getAudioContextLocal(index)
        val extractor = audioExtractors[s.index]
        val clip = s.clip
        PlaybackUtils.post(
            thread,
            6,
            PlaybackUtils.named("executeAudioSeekTask()") {
                seekAudio(contextLocal, extractor, s, pendingNextCodec, positionUs, mode, index)
            }
        )
    }

    /**
     * Uses the number 4, which runVideoDecode also passes to removeMessages on this handler before
     * decoding.
     */
    private fun scheduleVideoDecode(
        index: Int,
        delayMillis: Long = 0L
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val decodePriority = PlaybackUtils.priority(index)

        PlaybackUtils.postDelayed(
            thread,
            4,
            delayMillis,
            PlaybackUtils.named("execVideoRunDecodeTask()") {
                runVideoDecode(contextLocal, thread, index, decodePriority)
            }
        )
    }

    /**
     * Uses the number 2 like scheduleVideoCreateDecoder; a delay of 1 ms after TryAgainException
     * and 10 ms while the texture pool is empty.
     */
    private fun scheduleVideoSkip(
        index: Int,
        delayMillis: Long = 0L
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val decodePriority = PlaybackUtils.priority(index)

        PlaybackUtils.postDelayed(
            thread,
            2,
            delayMillis,
            PlaybackUtils.named("execVideoSkipUntilValidFrameTask()") {
                skipVideoUntilValidFrame(contextLocal, index, decodePriority)
            }
        )
    }

    /**
     * Called from the caller's thread by prepare and from worker threads for the next period; the
     * extractor comes from videoExtractors at the moment of the call.
     */
    private fun scheduleVideoCreateDecoder(
        index: Int,
        s: Period2,
        delayMillis: Long = 0L
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val extractor = videoExtractors[s.index]
        val clip = s.clip
        PlaybackUtils.postDelayed(
            thread,
            2,
            delayMillis,
            PlaybackUtils.named("execVideoCreateDecoderAndRunTask()") {
                createVideoDecoderAndRun(contextLocal, s, index, extractor)
            }
        )
    }

    /**
     * Posted with the number 6; clip is passed so the seek task can size the texture pool for
     * reversed clips.
     */
    private fun scheduleVideoSeek(
        index: Int,
        s: Period2,
        positionUs: Long,
        mode: Int,
        pendingNextCodec: Boolean
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        val extractor = videoExtractors[s.index]
        val clip = s.clip
        PlaybackUtils.post(
            thread,
            6,
            PlaybackUtils.named("executeVideoSeekTask()") {
                seekVideo(contextLocal, extractor, s, pendingNextCodec, positionUs, mode, clip, index)
            }
        )
    }

    /**
     * The video variant also closes the frames held in the reverse buffer of a reversed clip.
     */
    private fun clearVideoBuffers(index: Int) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        PlaybackUtils.post(
            thread,
            5,
            PlaybackUtils.named("executeVideoClearBuffersTask()") { clearVideoBuffers(contextLocal) }
        )
    }

    /**
     * Runs the state reset on the worker that owns the state, posted with the number 3.
     */
    private fun releaseVideoDecoder(index: Int) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        PlaybackUtils.post(
            thread,
            3,
            PlaybackUtils.named("executeReleaseVideoDecoderTask()") { releaseVideoDecoder(contextLocal) }
        )
    }

    /**
     * Posted with the number 1; the uninstall frees that thread's GL objects and counts the latch
     * down.
     */
    private fun scheduleReleaseVideoContext(index: Int, latch: CountDownLatch) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        PlaybackUtils.post(
            thread,
            1,
            PlaybackUtils.named("uninstallVideoThreadContext()") { uninstallVideoContext(contextLocal, latch) }
        )
    }

    /**
     * Only used by setTimeline's fast path, where the decoder already matches the clip of
     * newPeriod.
     */
    private fun scheduleVideoUpdatePeriod(
        index: Int,
        newPeriod: Period2
    ) {
        val thread = getVideoHandler(index)
        val contextLocal = getVideoContextLocal(index)
        PlaybackUtils.post(
            thread,
            7,
            PlaybackUtils.named("execVideoUpdatePeriod()") {
                updateVideoPeriod(
                    contextLocal,
                    newPeriod
                )
            }
        )
    }

    /**
     * Must be called on a thread whose EGL context is current, because that context is captured
     * and handed to both video threads. Only index 0 gets decoders, for the first period; the pong
     * threads stay idle until the ping decoders near the next period or a seek places work on
     * them. An empty timeline fails here.
     */
    @Throws(PreviewException2::class)
    fun prepare(): Boolean {
        sharedContext = EGL14.eglGetCurrentContext()

        pingVideoThread = PlaybackUtils.createThread("PingVideo", sharedContext)
        pongVideoThread = PlaybackUtils.createThread("PongVideo", sharedContext)
        // Audio threads are created without the shared EGL context because they do no rendering.
        pingAudioThread = PlaybackUtils.createThread("PingAudio")
        pongAudioThread = PlaybackUtils.createThread("PongAudio")

        // The install tasks have run by the time this returns, so the create tasks below find
        // state on their threads.
        installAllThreadContexts()

        val ping = timeline.periods[0]
        scheduleVideoCreateDecoder(0, ping)

        val periodA0 = timeline.periods[0]
        scheduleAudioCreateDecoder(0, periodA0)

        return true
    }

    /**
     * Returns normally when no error is pending; otherwise all queued tasks are flushed first, so
     * no decode loop keeps reposting itself, and the stored exception is thrown.
     */
    @Throws(PreviewException2::class)
    fun checkError() {
        val pendingErrorCache = pendingError

        if (pendingErrorCache != null) {
            clearPendingCallbacks(false)

            throw pendingErrorCache
        }
    }

    /**
     * Flushes all tasks, reads the period each of the four threads holds, closes all queued frames
     * and then lets scheduleVideoSeekFor and scheduleAudioSeekFor decide per media type whether to
     * keep, swap or reset each decoder. Video and audio decide independently, so one type may swap
     * its threads while the other does not.
     */
    @Throws(PreviewException2::class)
    fun seek(positionUs: Long, mode: Int) {
        val stopWatch = StopWatch(true)
        // The synchronous flush makes sure no create, skip or decode task is still running when
        // the periods are read below.
        clearPendingCallbacks(false)
        stopWatch.elapsed(TimeUnit.MICROSECONDS)

        val a0f = getVideoPeriodFuture(0)
        val a1f = getVideoPeriodFuture(1)
        val b0f = getAudioPeriodFuture(0)
        val b1f = getAudioPeriodFuture(1)

        val a0 = a0f.get()
        val a1 = a1f.get()
        val b0 = b0f.get()
        val b1 = b1f.get()

        PlaybackUtils.checkPeriod(a0)
        PlaybackUtils.checkPeriod(a1)
        PlaybackUtils.checkPeriod(b0)
        PlaybackUtils.checkPeriod(b1)

        clearAllBuffers()

        waitForAllThreads()

        // A position equal to the duration is mapped to the last period explicitly instead of
        // being passed to getPeriodAt.
        val s = if (positionUs == timeline.durationUs) {
            timeline.periods.last()
        } else {
            timeline.getPeriodAt(positionUs)
        }

        PlaybackUtils.checkPeriod(s)

        PlaybackUtils.crossesPeriodBoundary(timeline, positionUs)

        // The periods used here were read before the buffers were cleared; clearing does not
        // change a thread's period.
        scheduleVideoSeekFor(a0, a1, s, positionUs, mode)

        scheduleAudioSeekFor(b0, b1, s, positionUs, mode)

        stopWatch.elapsed(TimeUnit.MICROSECONDS)
    }

    /**
     * Removes every queued message from all four handlers at once on the caller's thread, then
     * posts a removeAllTasks task to each. With async false the caller waits on a latch sized for
     * four threads, so any task that was running at call time has finished on return. With async
     * true it returns without waiting.
     */
    private fun clearPendingCallbacks(async: Boolean = false) {
        pingVideoThread.removeCallbacksAndMessages(null)
        pongVideoThread.removeCallbacksAndMessages(null)
        pingAudioThread.removeCallbacksAndMessages(null)
        pongAudioThread.removeCallbacksAndMessages(null)

        // removeCallbacksAndMessages(null) above cannot stop a task already running, which may
        // repost itself; the posted tasks run after that task on each thread.
        if (async) {
            PlaybackUtils.post(
                pingVideoThread,
                -1,
                PlaybackUtils.named("removeAllThreadTasks()", PlaybackUtils.removeAllTasks(pingVideoThread))
            )

            PlaybackUtils.post(
                pongVideoThread,
                -1,
                PlaybackUtils.named("removeAllThreadTasks()", PlaybackUtils.removeAllTasks(pongVideoThread))
            )

            PlaybackUtils.post(
                pingAudioThread,
                -1,
                PlaybackUtils.named("removeAllThreadTasks()", PlaybackUtils.removeAllTasks(pingAudioThread))
            )

            PlaybackUtils.post(
                pongAudioThread,
                -1,
                PlaybackUtils.named("removeAllThreadTasks()", PlaybackUtils.removeAllTasks(pongAudioThread))
            )
        } else {
            // The barrier and the latch are both sized for the four worker threads; every
            // removeAllTasks task receives the same pair.
            val barrier = CyclicBarrier(4)
            val latch = CountDownLatch(4)

            PlaybackUtils.post(
                pingVideoThread,
                -1,
                PlaybackUtils.named(
                    "removeAllThreadTasks()",
                    PlaybackUtils.removeAllTasks(pingVideoThread, barrier, latch)
                )
            )

            PlaybackUtils.post(
                pongVideoThread,
                -1,
                PlaybackUtils.named(
                    "removeAllThreadTasks()",
                    PlaybackUtils.removeAllTasks(pongVideoThread, barrier, latch)
                )
            )

            PlaybackUtils.post(
                pingAudioThread,
                -1,
                PlaybackUtils.named(
                    "removeAllThreadTasks()",
                    PlaybackUtils.removeAllTasks(pingAudioThread, barrier, latch)
                )
            )

            PlaybackUtils.post(
                pongAudioThread,
                -1,
                PlaybackUtils.named(
                    "removeAllThreadTasks()",
                    PlaybackUtils.removeAllTasks(pongAudioThread, barrier, latch)
                )
            )

            // An interrupt ends the wait early, so the caller can continue before every thread has
            // reached its task.
            try {
                latch.await()
            } catch (e: InterruptedException) {
                // interruption only ends the wait
            }
        }
    }

    /**
     * Flushes all tasks, posts the state uninstall to each thread, asks the loopers to quit and
     * releases every extractor, then waits for the four uninstall counts. quitSafely lets messages
     * already due, including the uninstall tasks, run before the looper stops; the callback looper
     * quits at once. An interrupt during the wait is rethrown as PreviewException2.
     */
    @Throws(PreviewException2::class)
    fun release() {
        clearPendingCallbacks(false)

        // One count per worker thread; each uninstall task counts down whether or not its thread
        // had state.
        val countDownLatch = CountDownLatch(4)

        scheduleReleaseVideoContext(0, countDownLatch)
        scheduleReleaseVideoContext(1, countDownLatch)
        scheduleReleaseAudioContext(0, countDownLatch)
        scheduleReleaseAudioContext(1, countDownLatch)

        // quit drops callback messages still queued, so a frame-available callback arriving after
        // this point is not delivered.
        callbackThread.looper.quit()
        pingVideoThread.looper.quitSafely()
        pongVideoThread.looper.quitSafely()
        pingAudioThread.looper.quitSafely()
        pongAudioThread.looper.quitSafely()

        videoExtractors.forEach { it.release() }
        audioExtractors.forEach { it.release() }

        // The extractors are released before the uninstall tasks are known to have finished.
        try {
            countDownLatch.await()
        } catch (e: InterruptedException) {
            throw PreviewException2("MovieEditorSrcV4Impl: release fail. ", e)
        }
    }

    /**
     * Posts a clear task to each of the four threads; the caller usually follows it with
     * waitForAllThreads.
     */
    private fun clearAllBuffers() {
        clearVideoBuffers(0)
        clearVideoBuffers(1)
        clearAudioBuffers(0)
        clearAudioBuffers(1)
    }

    /**
     * Moves the frames gathered for a reversed clip into the output queue in ascending timestamp
     * order. Example: buffered timestamps 300, 100 and 200 reach the queue as 100, 200, 300, and
     * the buffer is left empty.
     */
    private fun drainSortedFrames(reverseBuffer: MutableList<MediaFrame>, mediaFrameQueue: Queue<MediaFrame>) {
        // A copy is sorted so the reverse buffer itself is only emptied, not reordered.
        val bufferCopied = reverseBuffer.toMutableList()

        reverseBuffer.removeAll(bufferCopied)

        // sort by timestamp
        bufferCopied.sortWith(Comparator { et1, et2 ->
            compareFrameTime(
                et1,
                et2
            )
        })

        mediaFrameQueue.addAll(bufferCopied)
    }

    /**
     * Runs on a video worker thread and builds its rendering state only once; later calls on a
     * thread with state do nothing. It creates the external texture the decoder output lands in,
     * its SurfaceTexture, a frame buffer, the tone mapper, the drawer and a pool of eight
     * textures, and starts with an empty reverse buffer and a last PTS of -1.
     */
    private fun installVideoContext(
        contextLocal: ThreadLocal<ReverseRenderState>,
        name: String,
        videoQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        if (contextLocal.get() == null) {
            // Opened by the frame-available callback on the callback thread and closed by
            // renderVideoFrame before each frame is released, so it hands over one decoded frame
            // at a time.
            val surfaceTextureFrameAvailableLatch = ConditionVariable()

            // texture the decoder renders into
            val srcTexture = Texture.create(Texture.Type.TEXTURE_EXT, 0, 0)
            val surfaceTexture = SurfaceTexture(srcTexture.handle)
            // The callback is delivered on callbackThread, not on this video thread, which may be
            // blocked waiting for it.
            surfaceTexture.setOnFrameAvailableListener(
                SurfaceTexture.OnFrameAvailableListener {
                    onSurfaceTextureFrameAvailable(surfaceTextureFrameAvailableLatch)
                },
                callbackThread
            )

            val frameBuffer = FrameBuffer.create("${name}Fb")

            val hdrToneMappingContext = HdrToneMapper(frameBuffer)

            val fullFrameRect = TextureDrawer(TextureTarget(TextureTarget.TextureKind.TEXTURE_EXT))

            // Eight textures is the size for normal clips; decoder creation and seek resize the
            // pool to 60 for reversed clips.
            val texturePool = TexturePool(8)

            val context = ReverseRenderState(
                surfaceTexture,
                surfaceTextureFrameAvailableLatch,
                videoQueue,
                srcTexture,
                frameBuffer,
                hdrToneMappingContext,
                fullFrameRect,
                texturePool,
                ArrayList(),
                -1L
            )

            // reset is called before the state is published, so the new state starts from the same
            // fields a released decoder leaves.
            context.reset()

            contextLocal.set(context)

            // The frame buffer stays bound on this thread; renderVideoFrame only attaches and
            // detaches render targets.
            frameBuffer.bind()
        }
    }

    /**
     * Wakes the video thread waiting in renderVideoFrame; opening an already open
     * ConditionVariable has no further effect.
     */
    private fun onSurfaceTextureFrameAvailable(dequeueAvailable: ConditionVariable) {
        dequeueAvailable.open()
    }

    /**
     * The buffer pool holds 32 buffers, which bounds how many decoded audio frames a thread can
     * have queued before runAudioDecode waits.
     */
    private fun installAudioContext(
        contextLocal: ThreadLocal<FrameQueueState>,
        audioQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        if (contextLocal.get() == null) {
            val bufferPool = ByteBufferPool(32)
            contextLocal.set(FrameQueueState(audioQueue, bufferPool))
        }
    }

    /**
     * Frees the thread's GL objects on the thread that created them, closes every frame still
     * queued, ignoring close failures, and removes the ThreadLocal value so a later install would
     * build fresh state.
     */
    private fun uninstallVideoContext(contextLocal: ThreadLocal<ReverseRenderState>, latch: CountDownLatch) {
        val contextRef = contextLocal.get()

        if (contextRef != null) {
            contextRef.surfaceTexture.release()
            contextRef.texture.release()
            contextRef.frameBuffer.unbind()
            contextRef.frameBuffer.release()
            contextRef.hdrToneMappingContext.reset()

            contextRef.fullFrameRect.releaseProgram(true)

            // These are the frames the consumer has not taken yet; closing them returns their
            // textures to the pool before the pool is cleared.
            contextRef.mediaFrameQueue.forEach { mediaFrame ->
                runCatching { mediaFrame.close() }
            }
            contextRef.mediaFrameQueue.clear()

            contextRef.texturePool.clear()

            contextRef.reset()

            contextLocal.remove()
        }

        // Counted down outside the null check so release's await cannot hang on a thread that
        // never got state.
        latch.countDown()
    }

    /**
     * Audio counterpart: clears the buffer pool, resets the state and removes it from the
     * ThreadLocal, always counting the latch down.
     */
    private fun uninstallAudioContext(contextLocal: ThreadLocal<FrameQueueState>, latch: CountDownLatch) {
        val contextRef = contextLocal.get()

        if (contextRef != null) {
            contextRef.bufferPool.clear()
            contextRef.reset()

            contextLocal.remove()
        }

        latch.countDown()
    }

    /**
     * Takes a snapshot of the queue and removes only those frames before closing them, so a frame
     * the consumer polls meanwhile is not removed twice. Close failures are ignored so one bad
     * frame does not stop the clear.
     */
    private fun clearVideoBuffers(contextLocal: ThreadLocal<ReverseRenderState>) {
        checkNotNull(contextLocal.get()).apply {
            val events = mediaFrameQueue.toList()
            mediaFrameQueue.removeAll(events)
            events.forEach { runCatching { it.close() } }
            reverseBuffer.forEach { runCatching { it.close() } }
            reverseBuffer.clear()
        }
    }

    /**
     * Same snapshot, remove and close sequence as the video clear; audio state has no reverse
     * buffer.
     */
    private fun clearAudioBuffers(contextLocal: ThreadLocal<FrameQueueState>) {
        checkNotNull(contextLocal.get()).apply {
            val events = mediaFrameQueue.toList()
            mediaFrameQueue.removeAll(events)
            events.forEach { runCatching { it.close() } }
        }
    }

    /**
     * Besides reset, sets lastPtsUs back to -1 so the 32 ms spacing check in runVideoDecode does
     * not compare against a frame from before the release.
     */
    private fun releaseVideoDecoder(contextLocal: ThreadLocal<ReverseRenderState>) {
        checkNotNull(contextLocal.get()).run {
            reset()
            lastPtsUs = -1L
        }
    }

    private fun releaseAudioDecoder(contextLocal: ThreadLocal<FrameQueueState>) {
        checkNotNull(contextLocal.get()).reset()
    }

    /**
     * Runs on the worker whose state it changes; swapVideoThreads uses it so that the queues stay
     * attached to indices, not threads.
     */
    private fun setVideoQueue(
        contextLocal: ThreadLocal<ReverseRenderState>,
        videoQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        checkNotNull(contextLocal.get()).mediaFrameQueue = videoQueue
    }

    private fun setAudioQueue(
        contextLocal: ThreadLocal<FrameQueueState>,
        audioQueue: ConcurrentLinkedQueue<MediaFrame>
    ) {
        checkNotNull(contextLocal.get()).mediaFrameQueue = audioQueue
    }

    /**
     * Runs on the worker: any frame held back during a seek skip is dropped and the existing
     * decoder is moved to currentPeriod. A thread without a decoder fails with
     * NullPointerException.
     */
    private fun updateVideoPeriod(contextLocal: ThreadLocal<ReverseRenderState>, currentPeriod: Period2) {
        checkNotNull(contextLocal.get()).run {
            // skip on the held frame lets the decoder reuse its output buffer; the held frame
            // would belong to the old period.
            frame?.skip()
            frame = null
            decoder!!.setPeriod(currentPeriod)
            period = currentPeriod
        }
    }

    private fun updateAudioPeriod(contextLocal: ThreadLocal<FrameQueueState>, currentPeriod: Period2) {
        checkNotNull(contextLocal.get()).run {
            decoder!!.setPeriod(currentPeriod)
            period = currentPeriod
        }
    }

    /**
     * Runs on the worker for index. It builds a period reader and decoder for s, configures HDR
     * tone mapping when enabled, sizes the texture pool and starts the skip task. If the first
     * decoder creation fails, it retries once with a selector that returns 30 for every track, and
     * that selector stays in place for every later decoder.
     */
    private fun createVideoDecoderAndRun(
        contextLocal: ThreadLocal<ReverseRenderState>,
        s: Period2,
        index: Int,
        extractor: Extractor
    ) {
        val conRef = checkNotNull(contextLocal.get())

        // A decoder for another period means the previous one has not been reset yet, so creation
        // is retried every 10 ms until it is.
        if (conRef.decoder != null) {
            // the requested period is already active
            if (conRef.period == s) {
                throw IllegalStateException("")
            }

            // the previous decoder has not been released yet: try again later
            scheduleVideoCreateDecoder(index, s, 10L)
            return
        }

        val stopWatch = StopWatch(true)

        // The reader limits the extractor to period s; it is also what configureHdrToneMapping
        // reads the track's colour info from.
        val videoExtractor = PeriodReaderFactory(extractor, s).createReader()

        // recoverCatching catches any failure of the first attempt, not only codec errors; a
        // failure of the fallback ends up in the result as well.
        val videoDecoder = runCatching {
            MovieEditorDecoderFactory(videoExtractor, operatingRateSelector, conRef.surfaceTexture).createDecoder()
        }.recoverCatching {
            Log.w(TAG, "Codec create has failed. using fallback.")

            // Replaces the field for the whole instance, so later decoders and seeks on any thread
            // also use the fallback rate.
            val fallbackSelector = OperatingRateSelector { trackInfo -> defaultOperatingRate(trackInfo) }
            operatingRateSelector = fallbackSelector

            MovieEditorDecoderFactory(videoExtractor, fallbackSelector, conRef.surfaceTexture).createDecoder()
        }

        val error = videoDecoder.exceptionOrNull()

        // On success the state records both decoder and period, which later calls compare against
        // to detect a repeated create.
        if (error == null) {
            conRef.decoder = videoDecoder.getOrThrow()
            conRef.period = s
            Thread.currentThread().name

            stopWatch.elapsed(TimeUnit.MICROSECONDS)

            if (hdrMode == HdrMode.ToneMapUsingOpenGl) {
                conRef.configureHdrToneMapping(videoExtractor)
            }

            // reversed clips hold a whole group of frames before they are sent
            conRef.texturePool.resize(if (s.clip.isReversed) 60 else 8)

            // Decoding starts with the skip task, which drops frames marked with flag 8 and
            // handles an immediate end of stream before the decode loop takes over.
            scheduleVideoSkip(index)
            return
        }

        // Only a CodecException is recorded for checkError; any other failure leaves the thread
        // without a decoder and no task scheduled.
        if (error is CodecException) {
            pendingError = error
        }
    }

    /**
     * Audio counterpart with no fallback: an exception from the factories propagates out of the
     * Handler task instead of being stored in pendingError.
     */
    private fun createAudioDecoderAndRun(
        contextLocal: ThreadLocal<FrameQueueState>,
        s: Period2,
        index: Int,
        extractor: Extractor
    ) {
        val contextRef = checkNotNull(contextLocal.get())

        if (contextRef.decoder != null) {
            // the requested period is already active
            if (contextRef.period == s) {
                throw IllegalStateException("")
            }

            // the previous decoder has not been released yet: try again later
            scheduleAudioCreateDecoder(index, s, 10L)
            return
        }

        // measure elapsed time for decoder initialization
        val stopWatch = StopWatch(true)

        // The clip source is built from the shared extractor for period s and wrapped in a reader
        // that becomes the state's decoder.
        val audioSource = ClipSourceFactory(extractor, s).createSource()
        contextRef.decoder = TrackReaderFactory(audioSource).createReader()
        contextRef.period = s

        Thread.currentThread().name

        stopWatch.elapsed(TimeUnit.MICROSECONDS)

        // As with video, the skip task is the entry to the decode loop.
        scheduleAudioSkip(index)
    }

    /**
     * Runs on the worker for index. It drops any held frame, builds a decoder for s if the state
     * has none (using the current operatingRateSelector, possibly the fallback), stores the seek
     * target and mode, clears the last PTS, resizes the texture pool and seeks the decoder. A
     * decoder that already exists is seeked as is, even if it was made for another period.
     */
    private fun seekVideo(
        contextLocal: ThreadLocal<ReverseRenderState>,
        extractor: Extractor,
        s: Period2,
        pendingNextCodec: Boolean,
        positionUs: Long,
        mode: Int,
        clip: MovieClip,
        index: Int
    ) {
        val conRef = checkNotNull(contextLocal.get())

        // A frame held from an earlier seek would be older than the new target, so it is released
        // unrendered.
        conRef.frame?.skip()
        conRef.frame = null

        // seekVideoFor and setTimeline reset the thread beforehand whenever the existing decoder
        // belongs to a different period.
        if (conRef.decoder == null) {
            val stopWatch = StopWatch(true)

            val videoExtractor = PeriodReaderFactory(extractor, s).createReader()
            conRef.decoder =
                MovieEditorDecoderFactory(videoExtractor, operatingRateSelector, conRef.surfaceTexture).createDecoder()
            conRef.period = s
            Thread.currentThread().name

            stopWatch.elapsed(TimeUnit.MICROSECONDS)

            if (hdrMode == HdrMode.ToneMapUsingOpenGl) {
                conRef.configureHdrToneMapping(videoExtractor)
            }
        }

        // true tells this thread that another thread already handles the next period, so at end of
        // stream or near the boundary it will not schedule that decoder again.
        conRef.endOfStream = pendingNextCodec
        conRef.seekPositionUs = positionUs
        conRef.seekMode = mode
        conRef.lastPtsUs = -1L
        // Sixty textures for a reversed clip, because a whole group of frames is rendered before
        // any is sent; eight otherwise.
        conRef.texturePool.resize(if (clip.isReversed) 60 else 8)

        // The decoder always lands on the previous sync frame; the requested mode only decides
        // whether the skip task drops frames before positionUs. Example: seeking to 5 000 000 in
        // SEEK_TO_CLOSEST_SYNC mode with a sync frame at 4 000 000 decodes from 4 000 000 and
        // shows the first frame at or past 5 000 000.
        conRef.decoder!!.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        // Frames before the target are handled one task at a time by the skip task rather than
        // here.
        scheduleVideoSkip(index)
    }

    private fun seekAudio(
        contextLocal: ThreadLocal<FrameQueueState>,
        extractor: Extractor,
        s: Period2,
        pendingNextCodec: Boolean,
        positionUs: Long,
        mode: Int,
        index: Int
    ) {
        val contextRef = checkNotNull(contextLocal.get())

        if (contextRef.decoder == null) {
            val stopWatch = StopWatch(true)

            val audioSource = ClipSourceFactory(extractor, s).createSource()
            contextRef.decoder = TrackReaderFactory(audioSource).createReader()
            contextRef.period = s
            Thread.currentThread().name

            stopWatch.elapsed(TimeUnit.MICROSECONDS)
        }

        contextRef.endOfStream = pendingNextCodec
        contextRef.seekPositionUs = positionUs
        contextRef.seekMode = mode

        contextRef.decoder!!.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)

        scheduleAudioSkip(index)
    }

    /**
     * Pulls one decoder frame per task and reposts itself until it finds the first frame to show,
     * so flushes and other tasks can interleave between frames. A texture must be available
     * because the frame it accepts is rendered into the pool. On a usable frame it renders it and
     * hands over to runVideoDecode.
     */
    private fun skipVideoUntilValidFrame(
        contextLocal: ThreadLocal<ReverseRenderState>,
        index: Int,
        decodePriority: Int
    ) {
        val conRef = checkNotNull(contextLocal.get())

        // renderVideoFrame acquires a pool texture for every frame it renders, so without one the
        // skip is retried in 10 ms.
        if (!conRef.texturePool.hasAvailable()) {
            Log.w(
                TAG,
                "texture pool is not supposed to be unavailable during the skip tasks; the availability of pool will be checked again very soon"
            )

            scheduleVideoSkip(index, 10L)

            return
        }

        // TryAgainException means no output is ready yet and the skip is retried in 1 ms; a
        // CodecException is stored for checkError and the chain stops with nothing rescheduled.
        val frame =
            try {
                conRef.decoder!!.nextFrame()
            } catch (e: TryAgainException) {
                scheduleVideoSkip(index, 1L)

                return
            } catch (e: CodecException) {
                Log.e(TAG, "Codec receiveFrame has failed.", e)

                pendingError = e

                return
            }

        // End of stream while still skipping: the period produced no frame at or past the target,
        // so the last held frame, if any, is shown instead.
        if (frame === Frame.eosFrame()) {
            val pendingFrame = conRef.frame

            if (pendingFrame != null) {
                val renderedFrame = renderVideoFrame(pendingFrame, index)
                conRef.mediaFrameQueue.add(renderedFrame)
            } else {
                Log.e(TAG, Thread.currentThread().name + ": We meet EoS during codec creation")
            }

            conRef.frame = null

            // For a period that is not last, the next decoder is scheduled unless another thread
            // already owns it, and an EmptyMediaEvent marks the period's end in the queue; the
            // last period ends with an EosEvent.
            if (!conRef.period!!.isLast) {
                if (!conRef.endOfStream) {
                    scheduleVideoCreateDecoder(decodePriority, conRef.period!!.nextPeriod)
                }
                conRef.mediaFrameQueue.add(EmptyMediaEvent())
            } else {
                conRef.mediaFrameQueue.add(EosEvent(MediaFrame.MediaType2.VIDEO))
            }

            // reset leaves the state ready for a later create or seek on this thread.
            conRef.reset()

            return
        }

        // A frame with flag bit 8 set is released without rendering and the skip continues with
        // the next frame.
        if (PlaybackUtils.hasFlag(frame.flags, 8)) {
            frame.skip()

            scheduleVideoSkip(index, 0L)

            return
        }

        val ptsUs = frame.ptsUs

        // Example in SEEK_TO_CLOSEST_SYNC with seekPositionUs 5 000 000: frames at 4 960 000 and
        // 4 980 000 are held in turn, and the first is skipped. If end of stream comes next, the
        // held frame is rendered, so the seek still shows a picture.
        if (conRef.seekMode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && ptsUs < conRef.seekPositionUs) {
            // keep only the latest frame before the seek position
            if (conRef.frame != null) {
                conRef.frame!!.skip()
            }
            conRef.frame = frame

            scheduleVideoSkip(index, 0L)

            return
        }

        val renderedFrame = renderVideoFrame(frame, index)

        // The first accepted frame of a reversed clip goes to the reverse buffer like all later
        // ones and is only queued when the group is drained.
        if (conRef.period!!.clip.isReversed) {
            conRef.reverseBuffer.add(renderedFrame)
        } else {
            conRef.mediaFrameQueue.add(renderedFrame)
        }

        conRef.frame = null

        // Hands over to the decode loop; seekMode stays as set by the seek.
        scheduleVideoDecode(index)
    }

    /**
     * Audio counterpart of the video skip, without a held frame: every frame before the seek
     * position in SEEK_TO_CLOSEST_SYNC mode is released. The first frame at or past it is released
     * here too, not queued, after the seek fields are cleared; queuing starts with the next frame
     * in runAudioDecode.
     */
    private fun skipAudioUntilValidFrame(
        contextLocal: ThreadLocal<FrameQueueState>,
        index: Int,
        decodePriority: Int
    ) {
        val conRef = checkNotNull(contextLocal.get())

        val frame =
            try {
                conRef.decoder!!.nextFrame()
            } catch (e: TryAgainException) {
                scheduleAudioSkip(index, 1L)

                return
            } catch (e: CodecException) {
                Log.e(TAG, "Codec receiveFrame has failed.", e)

                pendingError = e

                return
            }

        // Unlike the video skip there is no held frame to send at end of stream; only the
        // period-end event is queued.
        if (frame === Frame.eosFrame()) {
            Log.e(TAG, Thread.currentThread().name + ": We meet EoS during codec creation")

            if (!conRef.period!!.isLast) {
                if (!conRef.endOfStream) {
                    scheduleAudioCreateDecoder(decodePriority, conRef.period!!.nextPeriod)
                }
                conRef.mediaFrameQueue.add(EmptyMediaEvent())
            } else {
                conRef.mediaFrameQueue.add(EosEvent(MediaFrame.MediaType2.AUDIO))
            }

            conRef.reset()

            return
        }

        if (PlaybackUtils.hasFlag(frame.flags, 8)) {
            frame.skip()

            scheduleAudioSkip(index, 0L)

            return
        }

        val ptsUs = frame.ptsUs

        // Example: seekPositionUs 2 000 000, frames at 1 980 000 and 1 990 000 are released, the
        // frame at 2 010 000 ends the skip.
        if (conRef.seekMode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && ptsUs < conRef.seekPositionUs) {
            frame.skip()

            scheduleAudioSkip(index, 0L)

            return
        }

        // Clearing the mode and position means a later skip task on this state drops nothing until
        // the next seek sets them again.
        conRef.seekMode = -1
        conRef.seekPositionUs = -1L

        // This frame has passed the seek check but is still released without being copied to the
        // queue.
        frame.skip()

        scheduleAudioDecode(index)
    }

    /**
     * Main video loop: while the texture pool has a free texture, pulls a frame, filters it and
     * renders it into the queue or, for reversed clips, into the reverse buffer. When the pool
     * runs out it reposts itself in 10 ms; textures return to the pool when the consumer closes a
     * ClipTextureFrame. At end of stream it drains any reverse buffer, queues the period-end event
     * and resets the state.
     */
    private fun runVideoDecode(
        contextLocal: ThreadLocal<ReverseRenderState>,
        videoThread: Handler,
        index: Int,
        decodePriority: Int
    ) {
        val conRef = checkNotNull(contextLocal.get())

        // Removes other decode requests queued for this thread so that at most the one this pass
        // posts at its end remains.
        videoThread.removeMessages(4)

        // The loop is bounded by free textures, because every frame that is kept takes one texture
        // from the pool in renderVideoFrame.
        while (conRef.texturePool.hasAvailable()) {
            val frame =
                try {
                    conRef.decoder!!.nextFrame()
                } catch (e: TryAgainException) {
                    scheduleVideoDecode(index, 10L)

                    return
                } catch (e: CodecException) {
                    Log.e(TAG, "Codec receiveFrame has failed.", e)

                    pendingError = e

                    return
                }

            if (frame === Frame.eosFrame()) {
                // The final group of a reversed clip has no following key frame to trigger the
                // drain, so it is drained here.
                if (conRef.period!!.clip.isReversed) {
                    drainSortedFrames(conRef.reverseBuffer, conRef.mediaFrameQueue)
                }

                if (!conRef.period!!.isLast) {
                    if (!conRef.endOfStream) {
                        scheduleVideoCreateDecoder(decodePriority, conRef.period!!.nextPeriod)
                    }
                    conRef.mediaFrameQueue.add(EmptyMediaEvent())
                } else {
                    conRef.mediaFrameQueue.add(EosEvent(MediaFrame.MediaType2.VIDEO))
                }

                conRef.reset()

                return
            }

            if (PlaybackUtils.hasFlag(frame.flags, 8)) {
                frame.skip()

                continue
            }

            val ptsUs = frame.ptsUs

            if (!conRef.period!!.isLast) {
                // prepare the decoder of the next period one second before it starts
                val nextPeriod = conRef.period!!.nextPeriod
                // Example: the next period starts at 12 000 000, so enterTimeUs is 11 000 000. The
                // first frame with ptsUs 11 000 000 or later schedules the next decoder and sets
                // endOfStream, so later frames and the end of stream do not schedule it again.
                val enterTimeUs = nextPeriod.startTimeUs - 1000000L

                if (!conRef.endOfStream && ptsUs >= enterTimeUs) {
                    scheduleVideoCreateDecoder(decodePriority, nextPeriod)

                    conRef.endOfStream = true
                }
            }

            // seekMode stays SEEK_TO_CLOSEST_SYNC after the skip task hands over, so reversed clips
            // still drop frames before the seek position here.
            if (conRef.period!!.clip.isReversed && conRef.seekMode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && conRef.seekPositionUs > ptsUs) {
                frame.skip()

                continue
            }

            if (!conRef.period!!.clip.isReversed) {
                // drop frames closer than 32 ms to the previously sent one
                val lastPtsUs = conRef.lastPtsUs
                val framePtsUs = frame.ptsUs

                // Example: the last frame sent was at 1 000 000; a frame at 1 020 000 is 20 000 us
                // later and is dropped, one at 1 040 000 is sent and becomes the new last. At a
                // spacing of 16 667 us, roughly every other frame is dropped.
                if (lastPtsUs > -1L && framePtsUs - lastPtsUs < 32000L) {
                    frame.skip()

                    continue
                }

                conRef.lastPtsUs = framePtsUs
            }

            // a key frame of a reversed clip starts a new group: send the buffered one in order
            if (conRef.period!!.clip.isReversed && PlaybackUtils.hasFlag(frame.flags, 1)) {
                // A frame with flag bit 1 set triggers the drain, so the previously buffered group
                // is queued in timestamp order before this frame joins a new group.
                drainSortedFrames(conRef.reverseBuffer, conRef.mediaFrameQueue)
            }

            val renderedFrame = renderVideoFrame(frame, index)

            // Reversed clip frames wait in the reverse buffer until the next drain; with a
            // 60-texture pool, a group larger than the pool stops the loop until the consumer
            // frees textures.
            if (conRef.period!!.clip.isReversed) {
                conRef.reverseBuffer.add(renderedFrame)

                continue
            }

            conRef.mediaFrameQueue.add(renderedFrame)
        }

        // Reached only when the pool is empty; the next pass waits 10 ms for the consumer to
        // return textures.
        scheduleVideoDecode(index, 10L)
    }

    /**
     * Audio loop: while the buffer pool has room, pulls a frame, applies clip fades unless the
     * source is silent, copies the data into a pooled buffer and queues a BufferedFrame whose
     * release returns that buffer. It schedules the next period's decoder one second ahead, as the
     * video loop does, and queues the period-end event at end of stream.
     */
    private fun runAudioDecode(
        audioFrameLocal: ThreadLocal<FrameQueueState>,
        audioThread: Handler,
        index: Int,
        decodePriority: Int
    ) {
        val conRef = checkNotNull(audioFrameLocal.get())

        // Like the video loop, drops the queued decode requests posted with the number 4 before
        // this pass runs.
        audioThread.removeMessages(4)

        // At most 32 frames can be waiting in the queue, because each holds a pooled buffer until
        // the consumer releases it.
        while (conRef.bufferPool.hasAvailable()) {
            val frame =
                try {
                    conRef.decoder!!.nextFrame()
                } catch (e: TryAgainException) {
                    Thread.currentThread().name
                    scheduleAudioDecode(index, 10L)

                    return
                } catch (e: CodecException) {
                    Log.e(TAG, "Codec receiveFrame has failed.", e)

                    pendingError = e

                    return
                }

            // No reverse buffer exists for audio, so end of stream only queues the event and
            // resets.
            if (frame === Frame.eosFrame()) {
                if (!conRef.period!!.isLast) {
                    if (!conRef.endOfStream) {
                        scheduleAudioCreateDecoder(decodePriority, conRef.period!!.nextPeriod)
                    }

                    conRef.mediaFrameQueue.add(EmptyMediaEvent())
                } else {
                    conRef.mediaFrameQueue.add(EosEvent(MediaFrame.MediaType2.AUDIO))
                }

                conRef.reset()

                return
            }

            if (PlaybackUtils.hasFlag(frame.flags, 8)) {
                Thread.currentThread().name
                frame.skip()

                continue
            }

            val ptsUs = frame.ptsUs

            if (!conRef.period!!.isLast) {
                // prepare the decoder of the next period one second before it starts
                val nextPeriod = conRef.period!!.nextPeriod
                // Same one-second look-ahead as video: with the next period starting at 8 000 000,
                // the first frame at 7 000 000 or later schedules its decoder once.
                val enterTimeUs = nextPeriod.startTimeUs - 1000000L

                if (!conRef.endOfStream && ptsUs >= enterTimeUs) {
                    scheduleAudioCreateDecoder(decodePriority, nextPeriod)

                    conRef.endOfStream = true
                }
            }

            val frameInfo = frame.frameInfo
            val bufferPool = conRef.bufferPool
            // The pooled buffer is requested for the frame's dataSize; the fades below are applied
            // to the frame before its data is copied.
            val bufferToDraw = bufferPool.acquire(frame.dataSize)

            // The decoder must be a SourceReader, which TrackReaderFactory returns in the shown
            // code; any other type fails with ClassCastException.
            if (!(conRef.decoder as SourceReader).source.isSilent) {
                FadeVolumeProcessor.applyClipFades(frame, conRef.period!!)
            }

            // clear, put, flip leaves the buffer readable from position 0 up to the copied length.
            bufferToDraw.clear()
            bufferToDraw.put(frame.data)
            bufferToDraw.flip()

            val dataSize = frame.dataSize
            val clip = conRef.period!!.clip
            // The release Runnable captures this pool and buffer, so the buffer goes back to the
            // pool it came from even after the state is reset.
            val audioFrame = BufferedFrame(
                bufferToDraw,
                dataSize,
                frameInfo,
                ptsUs,
                clip,
                Runnable { releaseBuffer(bufferPool, bufferToDraw) }
            )

            // The decoder frame is closed only after its data has been copied into the pooled
            // buffer.
            frame.close()

            conRef.mediaFrameQueue.add(audioFrame)
        }

        // Reached when the pool is empty; the next pass waits 10 ms for released buffers.
        scheduleAudioDecode(index, 10L)
    }

    /**
     * Called through the Runnable handed to each BufferedFrame.
     */
    private fun releaseBuffer(bufferPool: ByteBufferPool, buffer: ByteBuffer) {
        bufferPool.recycle(buffer)
    }

    /**
     * For an HDR transfer the tone mapper is configured with the video size and the drawer samples
     * the 2D texture the mapper produces; otherwise the mapper is released and the drawer samples
     * the external decoder texture directly. The drawer's program is replaced only when the
     * texture kind it expects changes.
     */
    private fun ReverseRenderState.configureHdrToneMapping(videoExtractor: PeriodReader) {
        val colorInfo: ColorInfo = videoExtractor.trackInfo.colorInfo

        // isConfigured on the tone mapper, checked in renderVideoFrame, follows this choice.
        val textureKind = if (colorInfo.isTransferHdr()) {
            val size: Size = PlaybackUtils.videoSize(videoExtractor.trackInfo)
            hdrToneMappingContext.configure(colorInfo, size)
            TextureTarget.TextureKind.TEXTURE_2D
        } else {
            hdrToneMappingContext.release()
            TextureTarget.TextureKind.TEXTURE_EXT
        }

        val program: Texture2dProgram? = fullFrameRect.program

        // The program is assumed to be a TextureTarget; any other Texture2dProgram fails with
        // ClassCastException.
        if ((program as TextureTarget).kind != textureKind) {
            fullFrameRect.program = TextureTarget(textureKind)
        }
    }

    /**
     * Must run on a video worker thread, because it reads that thread's state through the
     * ThreadLocal. It releases the decoder frame to the SurfaceTexture, waits for the
     * frame-available callback, latches the image, optionally tone-maps it and draws it into a
     * pooled texture sized for the frame's display orientation. The returned frame recycles that
     * texture when it is released.
     */
    private fun renderVideoFrame(frame: Frame, index: Int): MediaFrame {
        // The index is only passed on to getVideoContextLocal, which ignores it; the state comes
        // from the current thread.
        val conRef = checkNotNull(getVideoContextLocal(index).get())

        val frameInfo = frame.frameInfo
        val ptsUs = frame.ptsUs

        // releasing the frame renders it to the surface texture
        conRef.surfaceTextureReady.close()
        frame.close()
        conRef.surfaceTextureReady.block()

        // Runs only after block returned, so the image being latched is the one released just
        // above.
        conRef.surfaceTexture.updateTexImage()

        var matrix = Matrix()
        // The transform matrix is applied when drawing; with tone mapping the mapper applies it
        // instead and the draw uses the identity.
        conRef.surfaceTexture.getTransformMatrix(matrix.m)

        val rotation = frame.frameInfo.rotation
        // Rotated frames swap width and height and their strides. Example: a 1920x1080 frame with
        // rotation 90 gets a 1080x1920 pooled texture.
        val info = if (rotation == 90 || rotation == 270) {
            FrameInfo.createVideoFrameInfo(
                frameInfo.height,
                frameInfo.width,
                frameInfo.strideHeight,
                frameInfo.strideWidth,
                frameInfo.colorFormat
            )
        } else {
            frameInfo
        }

        val texture: Texture
        // The tone mapper renders the external texture with the SurfaceTexture matrix into its own
        // texture, which is then drawn with the identity matrix.
        if (conRef.hdrToneMappingContext.isConfigured) {
            val toneMapper = conRef.hdrToneMappingContext
            toneMapper.render(conRef.texture, matrix)
            texture = toneMapper.texture
            matrix = Matrix.identity()
        } else {
            texture = conRef.texture
        }

        val texturePool = conRef.texturePool
        // The pool must have a free texture, which the skip and decode loops check before calling
        // here.
        val poolItem = texturePool.acquire(info.width, info.height)
        val target = RenderTarget.create(poolItem)

        // The pooled texture is attached as the render target only for this draw and detached
        // before it is handed out.
        conRef.frameBuffer.attach(target)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glViewport(0, 0, info.width, info.height)
        conRef.fullFrameRect.draw(texture, matrix)
        conRef.frameBuffer.detach()

        // releaseTexImage frees the latched image so the decoder can render its next frame into
        // the SurfaceTexture.
        conRef.surfaceTexture.releaseTexImage()

        val clip = conRef.period!!.clip
        // The release Runnable captures this pool and texture, returning the texture to its own
        // pool when the consumer releases the frame.
        val videoFrame = ClipTextureFrame(
            poolItem,
            info,
            ptsUs,
            clip,
            Runnable { releasePool(texturePool, poolItem) }
        )

        // glFlush submits the draw commands before the frame is returned and queued.
        GLES20.glFlush()

        return videoFrame
    }

    /**
     * Called through the Runnable handed to each ClipTextureFrame.
     */
    private fun releasePool(texturePool: TexturePool, texture2d: Texture) {
        texturePool.recycle(texture2d)
    }

    /**
     * The ThreadLocals are companion-level and shared by all instances; a thread sees only the
     * state installed on it.
     */
    companion object {
        private const val TAG = "MovieEditorSrcV4Impl"

        private val videoContext = ThreadLocal<ReverseRenderState>()
        private val audioContext = ThreadLocal<FrameQueueState>()

        /**
         * Sorts ascending by timestamp; the difference is converted to Int before it is returned.
         */
        private fun compareFrameTime(et1: MediaFrame, et2: MediaFrame) = (et1.timestamp - et2.timestamp).toInt()

        /**
         * Used by the fallback selector when the first decoder creation fails; it returns 30 for
         * every track.
         */
        private fun defaultOperatingRate(trackInfo: TrackInfo) = 30
    }
}

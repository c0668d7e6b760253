package com.navercorp.vtech.filtergraph.components.multiclip.internal

import android.opengl.EGLContext
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Size
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip
import com.navercorp.vtech.media.extractor.Extractor
import com.navercorp.vtech.media.extractor.TrackInfo
import com.navercorp.vtech.vodsdk.gles.EglCore
import com.navercorp.vtech.vodsdk.gles.OffscreenSurface2
import com.navercorp.vtech.vodsdk.previewer.Timeline
import com.navercorp.vtech.vodsdk.previewer.Timeline.Period2
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier

/**
 * The PlaylistSource's helpers: its decode threads and their tasks (posted as messages whose what
 * tells the kind of task, so one kind can be removed), period and clip comparisons, and the
 * extractors of a timeline.
 */
internal object PlaybackUtils {
    /**
     * A task that keeps its name for the thread dumps and logs it appears in.
     */
    private class NamedTask(private val name: String, private val task: Runnable) : Runnable {
        override fun run() = task.run()

        override fun toString(): String = name
    }

    fun named(name: String, task: Runnable): Runnable = NamedTask(name, task)

    fun post(handler: Handler, what: Int, task: Runnable): Boolean = postDelayed(handler, what, 0L, task)

    fun postDelayed(handler: Handler, what: Int, delayMillis: Long, task: Runnable): Boolean {
        val message = Message.obtain(handler, task)
        message.what = what
        return handler.sendMessageDelayed(message, delayMillis)
    }

    fun removeAllTasks(handler: Handler): Runnable = Runnable { handler.removeCallbacksAndMessages(null) }

    /**
     * The same on each of the threads together: every thread waits at the barrier, so none posts
     * to another after that one was cleared, then clears its queue and counts down.
     */
    fun removeAllTasks(handler: Handler, barrier: CyclicBarrier, latch: CountDownLatch): Runnable = Runnable {
        barrier.await()
        handler.removeCallbacksAndMessages(null)
        latch.countDown()
    }

    /**
     * The handler index that prepares the period after the one decoded at index: the other one.
     */
    fun priority(index: Int): Int = (index + 1) % 2

    fun createHandler(name: String): Handler {
        val thread = HandlerThread(name)
        thread.start()
        return Handler(thread.looper)
    }

    /**
     * A decode thread. With a shared context, the thread first makes a context shared with it
     * current on a 1x1 offscreen surface, so it can fill textures the caller's context reads.
     */
    fun createThread(name: String, sharedContext: EGLContext? = null): Handler {
        if (sharedContext == null) {
            return createHandler(name)
        }
        val thread = SharedContextThread(name, sharedContext)
        thread.start()
        return Handler(thread.looper)
    }

    /**
     * Holds its context for as long as its looper runs and releases it when the looper quits.
     */
    private class SharedContextThread(name: String, private val sharedContext: EGLContext) : HandlerThread(name) {
        private var eglCore: EglCore? = null
        private var surface: OffscreenSurface2? = null

        override fun onLooperPrepared() {
            val core = EglCore(sharedContext, 0)
            val offscreen = OffscreenSurface2(core, 1, 1)
            offscreen.makeCurrent()
            eglCore = core
            surface = offscreen
        }

        override fun run() {
            try {
                super.run()
            } finally {
                eglCore?.makeNothingCurrent()
                surface?.releaseEglSurface()
                eglCore?.release()
            }
        }
    }

    fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    /**
     * A short description of the period for the playback logs.
     */
    fun checkPeriod(period: Period2?): String =
        if (period == null) "none" else "period ${period.index} at ${period.startTimeUs} us"

    /**
     * True when the position also lies in the next period (the transition where both show), so
     * both decoders are needed.
     */
    fun crossesPeriodBoundary(timeline: Timeline, positionUs: Long): Boolean {
        val period = timeline.getPeriodAt(positionUs)
        return !period.isLast && period.nextPeriod.startTimeUs <= positionUs
    }

    fun isSameTimeline(a: Timeline, b: Timeline): Boolean = a === b

    fun isSameClip(a: MovieClip, b: MovieClip): Boolean =
        a.uuid == b.uuid && a.path == b.path

    /**
     * The same kind of clip (movie or image) over the same file, so its extractor can serve both.
     */
    fun isSameClass(a: MovieClip, b: MovieClip): Boolean =
        a.javaClass == b.javaClass && a.path == b.path

    fun isSamePeriodClip(a: Period2, b: Period2): Boolean = isSameClip(a.clip, b.clip)

    /**
     * The same clip at the same place and timing, so a decoder seeked for one serves the other.
     */
    fun isSameSeekPeriod(a: Period2, b: Period2): Boolean =
        isSamePeriodClip(a, b) && a.startTimeUs == b.startTimeUs && a.clip.isSameTiming(b.clip)

    /**
     * The displayed size: width and height swap for a track rotated by 90 or 270 degrees.
     */
    fun videoSize(trackInfo: TrackInfo): Size =
        if (trackInfo.rotation % 180 != 0) Size(trackInfo.height, trackInfo.width)
        else Size(trackInfo.width, trackInfo.height)

    @Throws(IOException::class)
    fun createVideoExtractors(timeline: Timeline): List<Extractor> =
        createExtractors(timeline) { ClipExtractorFactory(it).createExtractor() }

    @Throws(IOException::class)
    fun createAudioExtractors(timeline: Timeline): List<Extractor> =
        createExtractors(timeline) { AudioExtractorFactory(it).createExtractor() }

    /**
     * One extractor per period, in period order; if one fails, those already opened are released.
     */
    private fun createExtractors(timeline: Timeline, open: (MovieClip) -> Extractor): List<Extractor> {
        val extractors = mutableListOf<Extractor>()
        try {
            timeline.periods.forEach { extractors.add(open(it.clip)) }
        } catch (e: Exception) {
            extractors.forEach { it.release() }
            throw e
        }
        return extractors
    }
}

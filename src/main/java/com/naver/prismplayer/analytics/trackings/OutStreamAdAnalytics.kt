/*
 * Fires tracking URLs for an out-stream ad as playback reaches event, percentile and elapsed-time
 * points. onInit builds three groups from the media's tracking list: one-shot event trackings by
 * type, percentile trackings checked against play position, and elapsed-time progress trackings
 * queued in offset order. Player callbacks pick from these groups, and dispatchTracking sends each
 * URL as an HTTP GET on the IO scheduler. clearState drops all groups and cancels pending
 * requests, so trackings only fire between onInit and onRelease.
 */
package com.naver.prismplayer.analytics.trackings

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.MediaTracking
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.disposables.CompositeDisposable
import java.util.Comparator
import java.util.concurrent.ConcurrentLinkedQueue

class OutStreamAdAnalytics(private val initialWatchingTime: Long = 0) : AnalyticsListener {

    private val disposables = CompositeDisposable()

    /**
     * True only when the content media's metadata marks it as an out-stream ad; a null media or
     * meta counts as false.
     */
    private val isOutStreamAd: (EventSnippet) -> Boolean = {
        it.contentMedia?.mediaMeta?.isOutStreamAd == true
    }
    /**
     * Strictly greater, so with initialWatchingTime 5000 and offsets 3000, 5000 and 10000 only the
     * 10000 tracking passes.
     */
    private val initialWatchingTimeFilter: (MediaTracking, Long) -> Boolean = { mediaTracking, initialWatchingTime ->
        mediaTracking.offsetMs > initialWatchingTime
    }
    private val elapsedTimeFilter: (MediaTracking, Long) -> Boolean = { mediaTracking, initialWatchingTime ->
        initialWatchingTimeFilter(mediaTracking, initialWatchingTime) && mediaTracking.triggerType == TrackingTriggerType.ELAPSED_TIME
    }

    /**
     * Null until setup runs and again after clearState; every sender null-checks these, so
     * callbacks outside that window do nothing.
     */
    private var trackingsByType: Map<TrackingEventType, List<Tracking>>? = null
    private var percentileTrackings: List<Tracking>? = null
    private var progressQueue: ConcurrentLinkedQueue<Tracking>? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var eventListener: ((Tracking) -> Unit)? = null

    override fun onInit(eventSnippet: EventSnippet) {
        // A null or empty tracking list returns early without clearing, so any state from an
        // earlier init stays in place.
        eventSnippet.contentMedia?.mediaApi?.trackings.let {
            if (it.isNullOrEmpty()) return
            clearState()
            setup(eventSnippet.contentMedia?.mediaApi?.trackings!!, eventSnippet.initialPosition, initialWatchingTime)
        }
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, error: PrismPlayerException?) {
        when (state) {
            PrismPlayer.State.ERROR -> {
                sendEventTracking(TrackingEventType.ERROR)
            }

            PrismPlayer.State.FINISHED -> {
                sendEventTracking(TrackingEventType.COMPLETED)
            }

            else -> {}
        }
    }

    /**
     * Skipped while an ad plays inside the player; percentiles follow play position, progress
     * follows watching time.
     */
    override fun onProgress(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) return

        // sendCount 0 marks a percentile as pending; dispatchTracking raises it only when the
        // tracking has a uri.
        percentileTrackings?.forEach { tracking ->
            if (eventSnippet.currentPositionMs >= tracking.offsetMs && tracking.sendCount == 0) {
                Logger.error(TAG, "onProgress : pecentile offset = ${tracking.offsetMs} currentPosition = ${eventSnippet.currentPositionMs}")
                dispatchTracking(tracking)
            }
        }

        if (progressQueue.isNullOrEmpty()) return

        // Only the head of the offset-sorted queue is checked, so at most one progress tracking
        // fires per call.
        val nextTracking = progressQueue?.peek()!!
        // Adds the time already watched before this session, e.g. 8000 ms watched plus an initial
        // 2000 ms reaches an offset of 10000.
        val watchingTime = eventSnippet.watchingTimeMs + initialWatchingTime

        if (watchingTime >= nextTracking.offsetMs) {
            Logger.error(TAG, "onProgress : progress offset = ${nextTracking.offsetMs} watchingTime = $watchingTime")
            dispatchTracking(nextTracking)
            // Removed even when the tracking had no uri, so the queue always advances past a
            // reached offset.
            progressQueue?.poll()
        }
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        clearState()
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        // Skips impression and start inside an ad, and when an out-stream ad resumes with earlier
        // watching time.
        if (eventSnippet.isAd || (initialWatchingTime > 0 && isOutStreamAd(eventSnippet))) {
            return
        }
        sendEventTracking(TrackingEventType.IMPRESSION)
        sendEventTracking(TrackingEventType.START)
    }

    /**
     * Percentiles at or after the new position become pending and earlier ones count as sent;
     * seeking to 30000 arms a 50000 percentile and silences a 25000 one. The progress queue is
     * left as it is.
     */
    override fun onSeekFinished(eventSnippet: EventSnippet, position: Long) {
        percentileTrackings?.forEach {
            if (it.offsetMs >= eventSnippet.currentPositionMs) {
                it.sendCount = 0
            } else {
                it.sendCount = 1
            }
        }
    }

    private fun dispatchTracking(tracking: Tracking) = tracking.uri?.let { uri ->
        sendLog(uri)
        eventListener?.invoke(tracking)
        tracking.sendCount = tracking.sendCount + 1
    }

    private fun clearState() {
        percentileTrackings = null
        trackingsByType = null
        progressQueue?.clear()
        progressQueue = null
        // Disposes in-flight log requests added by sendLog.
        disposables.clear()
    }

    private fun sendLog(uri: Uri) {
        // An empty uri is logged and no request is made.
        if (uri == Uri.EMPTY) {
            Logger.info(TAG, "send : uri is empty")
            return
        }
        // Keeping the subscription in disposables lets clearState cancel requests still in flight.
        disposables.addDisposable(
            uri.httpGet(Http.headers(), logging = TAG)
                .executeAsSingle()
                .subscribeIo()
                .subscribe({ onSendSuccess(it) }, { onSendError(it) })
        )
    }

    private fun sendEventTracking(trackingEventType: TrackingEventType) {
        trackingsByType?.get(trackingEventType)?.let { trackings ->
            Logger.error(TAG, "sendEventTracking : trackingEventType = $trackingEventType")
            trackings.forEach(::dispatchTracking)
        }
    }

    private fun setup(trackingData: List<MediaTracking>, initialPlayPosition: Long, initialWatchingTime: Long) {
        Logger.error(TAG, "setup : initialPlayPosition = $initialPlayPosition initialWatchingTime = $initialWatchingTime")

        // A negative watching time leaves every group null, so nothing is ever sent.
        if (initialWatchingTime < 0) return

        // Progress, percentile and repetition trackings are kept out of the by-type map so event
        // dispatch never sends them.
        val building = trackingData
            .asSequence()
            .filter { it.event !in excludedEventTypes }
            .map { it.toTracking() }

        trackingsByType = building.groupBy { it.event }

        percentileTrackings = trackingData.asSequence()
            .filter { it.event == TrackingEventType.PERCENTILE }
            .map { it.toTracking() }
            .map {
                // Only when starting past zero: with initialPlayPosition 20000 a 15000 percentile
                // is marked sent and a 30000 one stays pending.
                if (initialPlayPosition > 0) {
                    it.sendCount = if (it.offsetMs >= initialPlayPosition) 0 else 1
                }
                it
            }
            .toList()

        // Only elapsed-time progress trackings past initialWatchingTime, sorted by ascending
        // offset so peek always returns the earliest remaining one.
        progressQueue = trackingData.asSequence()
            .filter { it.event == TrackingEventType.PROGRESS && elapsedTimeFilter(it, initialWatchingTime) }
            .sortedWith(TrackingOffsetComparator())
            .map { it.toTracking() }
            .toCollection(ConcurrentLinkedQueue())
    }

    private fun onSendSuccess(resp: HttpResponse) = Logger.error(TAG, "Send Log Success")

    private fun onSendError(e: Throwable?) = Logger.warn(TAG, "Send Log Failed message : ${e?.message}", e)

    /**
     * Orders media trackings by ascending offsetMs.
     */
    private class TrackingOffsetComparator : Comparator<MediaTracking> {
        override fun compare(lhs: MediaTracking, rhs: MediaTracking): Int = lhs.offsetMs.compareTo(rhs.offsetMs)
    }

    companion object {
        private const val TAG: String = "OutStreamAdAnalytics"

        private val excludedEventTypes = setOf(
            TrackingEventType.PROGRESS,
            TrackingEventType.PERCENTILE,
            TrackingEventType.REPETITION
        )
    }
}

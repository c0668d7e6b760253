/*
 * Sends HTTP GET tracking pings as non-ad playback passes offsets listed in the media's tracking
 * definitions. onInit builds two collections from those definitions: a queue of one-shot progress
 * offsets sorted ascending and consumed from the head, and a list of repeating intervals that fire
 * each time watching time reaches another multiple. onProgress checks the snippet's watching time
 * against both, and each send runs on an IO scheduler with the media's tracking id added as a
 * "tid" query when present. LOADING, FINISHED, ERROR and release drop all state and dispose
 * pending requests, so nothing fires again until the next onInit.
 */
package com.naver.prismplayer.analytics.trackings

import android.net.Uri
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
import com.naver.prismplayer.utils.appendQueryIfNotNull
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

class TrackingAnalytics : AnalyticsListener {

    /**
     * Holds in-flight send subscriptions; clearState disposes them.
     */
    private val disposables = CompositeDisposable()

    private var trackingId: String? = null
    /**
     * Only the head is examined per progress tick, so at most one progress tracking fires per
     * onProgress call even when several offsets have already passed.
     */
    private var progressTrackings: ConcurrentLinkedQueue<Tracking>? = null
    /**
     * Each entry fires when watching time reaches offsetMs times (sendCount + 1); for example,
     * offset 30000 with sendCount 2 fires at 90000 ms.
     */
    private var repetitionTrackings: MutableList<Tracking>? = null

    override fun onInit(eventSnippet: EventSnippet) = with(eventSnippet) {
        val content = contentMedia ?: return@with
        val eventTrackings = content.mediaApi.trackings
        // Media without trackings leaves any existing state in place, because clearState runs only
        // after this check.
        if (eventTrackings.isNullOrEmpty()) return@with
        clearState()
        trackingId = content.mediaMeta.trackingId
        // Starting at 0 keeps every progress offset at or above zero and skips repetition
        // catch-up.
        setupTrackings(eventTrackings, 0L)
    }

    override fun onPlayerStateChanged(
            eventSnippet: EventSnippet,
            state: PrismPlayer.State,
            e: PrismPlayerException?
    ) {
        when (state) {
            PrismPlayer.State.LOADING,
            PrismPlayer.State.FINISHED,
            PrismPlayer.State.ERROR -> clearState()
            else -> {
            }
        }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        // Ad playback neither sends nor advances counters.
        if (eventSnippet.isAd) return
        val watchingTime = eventSnippet.watchingTimeMs

        if (progressTrackings?.isNotEmpty() == true) {
            val peekProgress = progressTrackings?.peek()!!

            if (watchingTime >= peekProgress.offsetMs) {
                Logger.debug(
                        TAG,
                        "onProgress : elapsed progress offset = ${peekProgress.offsetMs} watchingTime = $watchingTime"
                )
                sendAndAdvance(peekProgress)
                // Polling happens even when the tracking had no uri and nothing was sent, so the
                // entry is dropped either way.
                progressTrackings?.poll()
            }
        }
        if (repetitionTrackings?.isNotEmpty() == true) {
            repetitionTrackings
                    ?.forEach { repetitionProgress ->
                        if (watchingTime >= repetitionProgress.offsetMs * (repetitionProgress.sendCount + 1)) {
                            Logger.debug(
                                    TAG,
                                    "onProgress : elapsed repetition offset = ${repetitionProgress.offsetMs}  watchingTime = $watchingTime"
                            )
                            sendAndAdvance(repetitionProgress)
                        }
                    }
        }

    }

    override fun onRelease(eventSnippet: EventSnippet) {
        clearState()
    }


    private fun setupTrackings(eventTrackings: List<MediaTracking>, initialWatchingTime: Long) {
        Logger.debug(TAG, "setup : initialWatchingTime = $initialWatchingTime")
        // A negative start leaves both collections null, so onProgress does nothing.
        if (initialWatchingTime < 0) return
        val trackingSequence = eventTrackings.asSequence()
        // Progress offsets before the start time are dropped instead of being sent late.
        progressTrackings = trackingSequence
                .filter { it.event == TrackingEventType.PROGRESS && it.offsetMs >= initialWatchingTime }
                .sortedWith(WatchingOffsetComparator())
                .map { it.toTracking() }
                .toCollection(ConcurrentLinkedQueue())

        repetitionTrackings = buildRepetitionList(initialWatchingTime, trackingSequence)
    }

    private fun buildRepetitionList(
            initialWatchingTime: Long,
            trackingSequence: Sequence<MediaTracking>
    ): MutableList<Tracking> {

        // The filter, sort and map run only when toCollection consumes the sequence, so
        // setupTrackings and this method each run the pipeline once.
        val repetitionList = trackingSequence
                .filter { it.event == TrackingEventType.REPETITION }
                .sortedWith(OffsetComparator())
                .map { it.toTracking() }
                .toCollection(CopyOnWriteArrayList<Tracking>())

        // Count repetitions already elapsed before the initial watching time as sent
        if (initialWatchingTime > 0) {
            repetitionList.forEach {
                // Example: offset 30000 and start 95000 gives 30000 < 95000, so sendCount becomes
                // 3 and the next ping comes at 120000 ms.
                if ((it.sendCount + 1) * it.offsetMs < initialWatchingTime) {
                    it.sendCount = (initialWatchingTime / it.offsetMs).toInt()
                }
            }
        }

        return repetitionList
    }


    private fun sendAndAdvance(tracking: Tracking) {
        // With no uri, nothing is sent and the counter stays unchanged.
        tracking.uri?.let { uri ->
            sendLog(uri)
            // The counter advances as soon as the request is queued, before any response arrives.
            tracking.sendCount++
        }
    }


    private fun clearState() {
        progressTrackings?.clear()
        progressTrackings = null
        repetitionTrackings?.clear()
        repetitionTrackings = null
        disposables.clear()
        trackingId = null
    }

    private fun sendLog(uri: Uri) {
        // An empty uri is logged and skipped, yet the caller still counts it as sent.
        if (uri == Uri.EMPTY) {
            Logger.warn(TAG, "send : uri is empty")
            return
        }
        val targetUri =
                if (trackingId.isNullOrEmpty()) {
                    uri
                } else {
                    uri.buildUriWith {
                        appendQueryIfNotNull("tid", trackingId)
                    }
                }
        // The outcome is only logged; a failed request is not retried.
        disposables.addDisposable(
                targetUri.httpGet(Http.headers(), logging = TAG)
                        .executeAsSingle()
                        .subscribeIo()
                        .subscribe({ onSendSucceeded(it) }, { onSendFailed(it) })
        )
    }

    /**
     * Orders repetition trackings by ascending offset.
     */
    private class OffsetComparator : Comparator<MediaTracking> {
        override fun compare(o1: MediaTracking, o2: MediaTracking): Int {
            return compareValues(o1.offsetMs, o2.offsetMs)
        }
    }

    /**
     * Orders progress trackings by ascending offset, the same order as OffsetComparator.
     */
    private class WatchingOffsetComparator : Comparator<MediaTracking> {
        override fun compare(o1: MediaTracking, o2: MediaTracking): Int {
            return compareValues(o1.offsetMs, o2.offsetMs)
        }
    }


    companion object {
        private const val TAG = "TrackingAnalytics"


        private fun onSendSucceeded(it: HttpResponse?) {
            Logger.debug(TAG, "Send Log Success")
        }

        private fun onSendFailed(it: Throwable?) {
            Logger.warn(TAG, "Send Log Failed message : ${it?.message}", it)
        }
    }


}

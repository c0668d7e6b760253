/*
 * Gathers quality-of-experience figures for content playback from player analytics callbacks and
 * writes them into a mutable QoeSnapshot that onInit creates or takes from QoeItemCache. Most
 * callbacks return early for ads, so the figures describe content only. Edge-triggered setters for
 * the seeking, buffering and playing flags add counts and durations. Averaging estimators produce
 * the video, viewport and bandwidth averages. Quality changes open protocol timelines, and
 * onUpdateSnapshot extends them; these timelines choose the segment info and the dominant-protocol
 * ratio. Until onInit sets a snapshot, every write to it is dropped, although the estimators still
 * take samples.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.BandwidthEstimator
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.QoeItemCache
import com.naver.prismplayer.analytics.SegmentInfoSnapshot
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.Clock
import com.naver.prismplayer.utils.TimeSource
import com.naver.prismplayer.utils.nullIfEmpty
import kotlin.math.round

/**
 * An empty debugTag gives level 0 and turns off all logging. Otherwise TRACE gives level 2, which
 * enables only trace(). DEBUG gives level 4, which enables trace, debug and info.
 */
class QoeSnapshotCollector(
    private val clock: Clock = TimeSource(),
    private val debugTag: String = "QoeSnapshot",
    private val debugLevel: Int = if (debugTag.isNotEmpty()) {
        if (QoeAnalytics.TRACE) 2 else if (QoeAnalytics.DEBUG) 4 else 0
    } else 0
) : AnalyticsListener {

    companion object {
        /**
         * qoeSnapshot returns a copy of this object when no snapshot exists, so callers never get
         * the shared instance itself.
         */
        internal val EMPTY_SNAPSHOT = QoeSnapshot(0L)
    }

    // Stays null until onInit sees content media, and every snapshot?.x write is skipped while it
    // is null.
    private var snapshot: QoeSnapshot? = null
    // Each estimator takes Long samples and is read through average. onPlayerStateChanged pauses
    // all five while an ad plays, and only onReset clears them.
    private val averageVideoWidth: BandwidthEstimator = BandwidthEstimator(clock)
    private val averageVideoHeight: BandwidthEstimator = BandwidthEstimator(clock)
    private val averageViewportWidth: BandwidthEstimator = BandwidthEstimator(clock)
    private val averageViewportHeight: BandwidthEstimator = BandwidthEstimator(clock)
    private val averageBandwidth: BandwidthEstimator = BandwidthEstimator(clock)
    private var seeking = false
    private var seekStartTime = 0L
    private var buffering = false
    private var bufferingStartTime = 0L
    // Clock time in ms before which a BUFFERING state is not counted; 0 means no window is open.
    private var ignoreBufferingUntil = 0L
    private var playingContent = false
    // Set only by the first content timeline change after a reset, and cleared only by onReset, so
    // a later timeline change keeps the first start time.
    private var playerLoadingStartTime = 0L
    // Milliseconds from eventSnippet.startTimeMs to onInit, added to the player loading time to
    // give totalLoadingTime.
    private var loadingTime = 0L
    private var eventSnapshot: EventSnippet = EventSnippet()
    // Each entry covers one stretch of watching under one protocol; updateSegmentInfo sums the
    // entries per protocol.
    private var protocolTimelineHistory = mutableListOf<ProtocolTimeLine>()
    // Always the entry added last to protocolTimelineHistory, and the only entry that
    // updateProtocolTimeline extends.
    private var lastProtocolTimeline: ProtocolTimeLine? = null
    // Each read stamps updatedAt with the clock's current time, so two reads can differ even if
    // nothing else changed.
    val qoeSnapshot: QoeSnapshot
        get() = (snapshot ?: EMPTY_SNAPSHOT).copy(updatedAt = clock.currentMillis())

    // The start times are zeroed before setSeeking(false) and setBuffering(false), so a seek or a
    // buffering period still open is closed without adding to its duration.
    // setPlayingContent(false) records nothing.
    private fun reset(reason: String) {
        trace("reset: `$reason`")
        setPlayingContent(false)
        seekStartTime = 0L
        setSeeking(false)
        bufferingStartTime = 0L
        setBuffering(false)
        ignoreBufferingUntil = 0L
    }

    // Content updates refresh watchingTime and the protocol timelines, then recompute the segment
    // fields. Duration is copied for ads as well.
    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        this.eventSnapshot = eventSnippet
        if (!eventSnippet.isAd) {
            this.snapshot?.run { watchingTime = eventSnippet.watchingTimeMs }
            debug("[+] watchingTime: ${eventSnippet.watchingTimeMs}")
            updateProtocolTimeline(eventSnippet)
            updateSegmentInfo()
        }
        this.snapshot?.run { duration = eventSnippet.durationMs }
    }

    // Returns without touching the current snapshot when there is no content media. An empty or
    // null contentId skips the cache and starts a new snapshot.
    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        val content = eventSnippet.contentMedia ?: return
        loadingTime = clock.currentMillis() - eventSnippet.startTimeMs
        trace("onInit")
        // Reuse a cached snapshot for the same content, otherwise start a new one.
        this.snapshot = content.mediaMeta.contentId?.nullIfEmpty()
            ?.run { QoeItemCache.get(this)?.qoeSnapshot }
            ?: QoeSnapshot(
                eventSnippet.startTimeMs,
                title = content.mediaMeta.title ?: ""
            ).apply {
                info("[OK] playStartTime: ${toTimeString(playStartTime)}")
            }
    }

    // Clears timing state, estimators and protocol history, but keeps snapshot and eventSnapshot,
    // which onInit replaces later.
    override fun onReset(eventSnippet: EventSnippet) {
        reset("onReset")
        loadingTime = 0L
        playerLoadingStartTime = 0L
        averageVideoWidth.reset()
        averageVideoHeight.reset()
        averageViewportWidth.reset()
        averageViewportHeight.reset()
        averageBandwidth.reset()
        protocolTimelineHistory.clear()
        lastProtocolTimeline = null
    }

    // Only the first content timeline change starts the player loading clock; ad timelines and
    // later changes leave it as it is.
    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        trace("onTimelineChanged")
        reset("onTimelineChanged")
        if (!newEventSnippet.isAd && playerLoadingStartTime == 0L) {
            playerLoadingStartTime = clock.currentMillis()
        }
    }

    // Opens a 500 ms window in which a BUFFERING state caused by the track switch is not counted.
    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        trace("ignoreBuffering...")
        ignoreBufferingUntil = now() + 500
    }

    // A new timeline is added only when the history is empty or the stream's protocol differs from
    // the last entry. Its start is the current watchingTimeMs.
    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        trace("ignoreBuffering...")
        ignoreBufferingUntil = now() + 500
        if (eventSnippet.isAd) return
        val stream = eventSnippet.currentStream ?: return
        if (protocolTimelineHistory.isNotEmpty()) {
            val last = lastProtocolTimeline ?: return
            if (last.protocol == eventSnippet.currentStream?.loggableProtocol) return
        }
        ProtocolTimeLine(stream.loggableProtocol, eventSnippet.segmentInfo, eventSnippet.watchingTimeMs).run {
            lastProtocolTimeline = this
            protocolTimelineHistory.add(this)
        }
    }

    // Closes the buffering-ignore window as soon as the quality change ends.
    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        ignoreBufferingUntil = 0L
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        ignoreBufferingUntil = 0L
    }

    // Low-latency streams get a distinct label, for example a low-latency HLS stream logs as
    // "LL-HLS" and not "HLS"; other protocols use the enum name.
    private val MediaStream.loggableProtocol: String
        get() = if (isLowLatency) {
            when (protocol) {
                MediaStreamProtocol.HLS -> "LL-HLS"
                MediaStreamProtocol.DASH -> "DASH-ULL"
                else -> protocol.name
            }
        } else protocol.name

    // The first rendered content frame marks playback as started, which fills in the loading times
    // once per snapshot.
    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        trace("onRenderedFirstFrame: playStarted=$playingContent")
        if (eventSnippet.isAd) return
        setPlayingContent(true)
    }

    // The estimators are paused before the ad check so that they also resume when content comes
    // back.
    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, exception: PrismPlayerException?) {
        averageVideoWidth.setPaused(eventSnippet.isAd)
        averageVideoHeight.setPaused(eventSnippet.isAd)
        averageViewportWidth.setPaused(eventSnippet.isAd)
        averageViewportHeight.setPaused(eventSnippet.isAd)
        averageBandwidth.setPaused(eventSnippet.isAd)
        if (eventSnippet.isAd) return
        when (state) {
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED -> {
                trace("onPlayerStateChanged: $state, playStarted=$playingContent, seeking=$seeking, buffering=$buffering")
                setPlayingContent(true)
                setSeeking(false)
                setBuffering(false)
                ignoreBufferingUntil = 0L
            }
            PrismPlayer.State.BUFFERING -> {
                trace("onPlayerStateChanged: BUFFERING, playStarted=$playingContent, seeking=$seeking")
                // Buffering is counted only outside a seek, after content has started, and once
                // the ignore window has passed. The window is cleared after any BUFFERING state,
                // so it suppresses at most one.
                if (!seeking && playingContent && now() > ignoreBufferingUntil) {
                    setBuffering(true)
                }
                ignoreBufferingUntil = 0L
            }
            PrismPlayer.State.ERROR -> {
                trace("onPlayerStateChanged: ERROR")
                // Setting the error flag never clears it; a later PLAYING state does not reset it.
                snapshot?.error = true
                debug("[ERROR] error: true")
            }
            else -> {
            }
        }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, targetPosition: Long, currentPosition: Long) {
        if (eventSnippet.isAd) return
        setSeeking(true)
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, position: Long) {
        if (eventSnippet.isAd) return
        setSeeking(false)
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) return
        trace("onVideoSizeChanged: ${eventSnippet.videoWidth}x${eventSnippet.videoHeight}")
        updateVideoSize(eventSnippet)
        updateViewport(eventSnippet)
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) return
        trace("onViewportSizeChanged: ${eventSnippet.viewportWidth}x${eventSnippet.viewportHeight}")
        updateViewport(eventSnippet)
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet, bitrate: Long) {
        if (eventSnippet.isAd) return
        trace("onBandwidthEstimate: $bitrate bps")
        averageBandwidth.addSample(bitrate)
        this.snapshot?.run { averageBandwidth = this@QoeSnapshotCollector.averageBandwidth.average }
        debug("[+] averageBandwidth: ${this.averageBandwidth.average}")
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) return
        updateVideoSize(eventSnippet)
        updateViewport(eventSnippet)
    }

    // Acts only on a change of state. For example, a seek starting at 1000 ms and ending at 1800
    // ms adds one to seekCount and 800 to seekDuration. The duration is skipped when seekStartTime
    // was zeroed by reset.
    private fun setSeeking(seeking: Boolean) {
        if (this.seeking == seeking) return
        this.seeking = seeking
        if (seeking) {
            seekStartTime = clock.currentMillis()
            snapshot?.apply { seekCount += 1 }
            debug("[+] seekCount: ${snapshot?.seekCount}")
        } else if (seekStartTime > 0L) {
            val delta = (clock.currentMillis() - seekStartTime).coerceAtLeast(0L)
            snapshot?.apply { seekDuration += delta }
            debug("[+] seekDuration: ${snapshot?.seekDuration} (delta=$delta)")
        }
    }

    // Only the change to true does anything more, and that step is to record the loading times.
    private fun setPlayingContent(playingContent: Boolean) {
        if (this.playingContent == playingContent) return
        this.playingContent = playingContent

        if (playingContent) {
            onPlayingContent()
        }
    }

    // Works like setSeeking: the rise counts one buffering period, and the fall adds its length
    // unless reset zeroed bufferingStartTime.
    private fun setBuffering(buffering: Boolean) {
        if (this.buffering == buffering) return
        this.buffering = buffering
        if (buffering) {
            bufferingStartTime = clock.currentMillis()
            snapshot?.apply { bufferingCount += 1 }
            debug("[+] bufferingCount: ${snapshot?.bufferingCount}")
        } else if (bufferingStartTime > 0L) {
            val delta = (clock.currentMillis() - bufferingStartTime).coerceAtLeast(0L)
            snapshot?.apply { bufferingDuration += delta }
            debug("[+] bufferingDuration: ${snapshot?.bufferingDuration} (delta=$delta)")
        }
    }

    // The initial size is overwritten while either stored dimension is still 0, so the first
    // sample with both sides set becomes the initial size.
    private fun updateVideoSize(eventSnippet: EventSnippet) {
        val width = eventSnippet.videoWidth ?: return
        val height = eventSnippet.videoHeight ?: return
        if (this.snapshot?.initialVideoWidth == 0 || this.snapshot?.initialVideoHeight == 0) {
            this.snapshot?.initialVideoWidth = width
            this.snapshot?.initialVideoHeight = height
            info("[OK] initialVideoSize: ${width}x$height")
        }
        averageVideoWidth.addSample(width.toLong())
        this.snapshot?.run { averageVideoWidth = this@QoeSnapshotCollector.averageVideoWidth.average.toInt() }
        averageVideoHeight.addSample(height.toLong())
        this.snapshot?.run { averageVideoHeight = this@QoeSnapshotCollector.averageVideoHeight.average.toInt() }
        debug("[+] averageVideoSize: ${this.averageVideoWidth.average}x${this.averageVideoHeight.average}")
    }

    // Viewport averages are updated only when both dimensions are present.
    private fun updateViewport(eventSnippet: EventSnippet) {
        val width = eventSnippet.viewportWidth ?: return
        val height = eventSnippet.viewportHeight ?: return
        averageViewportWidth.addSample(width.toLong())
        this.snapshot?.run { averageViewportWidth = this@QoeSnapshotCollector.averageViewportWidth.average.toInt() }
        averageViewportHeight.addSample(height.toLong())
        this.snapshot?.run { averageViewportHeight = this@QoeSnapshotCollector.averageViewportHeight.average.toInt() }
        debug("[+] averageViewport: ${this.averageViewportWidth.average}x${this.averageViewportHeight.average}")
    }

    // Runs only while either loading time is still 0, and it also returns when snapshot is null
    // because both comparisons are then true. Example: loadingTime 300, clock started at 10000,
    // first frame at 10450 gives playerLoadingTime 450 and totalLoadingTime 750.
    private fun onPlayingContent() {
        if (eventSnapshot.isAd) return
        if (snapshot?.playerLoadingTime != 0L && snapshot?.totalLoadingTime != 0L) return

        val delta = (clock.currentMillis() - playerLoadingStartTime).coerceAtLeast(0L)
        snapshot?.playerLoadingTime = delta
        snapshot?.totalLoadingTime = loadingTime + delta
        info("[OK] playerLoadingTime: ${snapshot?.playerLoadingTime}")
        info("[OK] totalLoadingTime: ${snapshot?.totalLoadingTime}")
    }

    // Moves the open timeline's end to the current watching time and keeps its latest segment
    // info.
    private fun updateProtocolTimeline(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) return
        lastProtocolTimeline?.segmentInfo = eventSnippet.segmentInfo
        lastProtocolTimeline?.endTimeStamp = eventSnippet.watchingTimeMs
    }

    // Example: HLS entries of 6000 and 2000 ms and one DASH entry of 4000 ms give total 12000 and
    // max 8000. The ratio is then 67, and the segment info comes from the first HLS entry that has
    // one.
    private fun updateSegmentInfo() {
        if (protocolTimelineHistory.isEmpty()) return

        var total = 0L
        var max = 0L
        val segmentInfo: SegmentInfoSnapshot?
        if (protocolTimelineHistory.size > 1) {
            // Sum the watched time per protocol; the protocol watched longest provides the segment info.
            val map = protocolTimelineHistory.groupBy { it.protocol }
            val list = map.map { (_, list) ->
                var sum = 0L
                list.forEach {
                    sum += it.elapsedTime
                }
                sum to list.firstOrNull { it.segmentInfo != null }
            }.sortedByDescending { (sum, _) ->
                sum
            }
            list.forEach { (sum, _) ->
                total += sum
            }
            list.first().also { (sum, timeline) ->
                max = sum
                segmentInfo = timeline?.segmentInfo
            }
        } else {
            protocolTimelineHistory.first().also { timeline ->
                total = timeline.elapsedTime
                max = total
                segmentInfo = timeline.segmentInfo
            }
        }
        // Share (in percent) of the dominant protocol in the total watched time.
        var ratio = 100
        // The ratio stays 100 when nothing has been watched yet, which avoids dividing by zero.
        if (total > 0L && max > 0L) {
            ratio = round(max.toDouble() / total * 100).toInt()
        }
        // The segment fields become null when the chosen protocol has no entry with segment info.
        snapshot?.also {
            it.segmentRatioFactor = ratio
            it.segmentCount = segmentInfo?.segmentCount
            it.segmentDuration = segmentInfo?.segmentDuration
            it.segmentPartDuration = segmentInfo?.partDuration
            it.segmentPartCount = segmentInfo?.partCount
        }
    }

    // Needs level 2 or more, and each message is prefixed with AD or CONTENT according to the last
    // snippet received.
    private fun trace(msg: String) {
        if (debugLevel >= 2) {
            Logger.verbose(
                debugTag,
                "[${if (eventSnapshot.isAd) "AD" else "CONTENT"}] $msg"
            )
        }
    }

    // Needs level 3 or more.
    private fun debug(msg: String) {
        if (debugLevel >= 3) {
            Logger.debug(debugTag, msg)
        }
    }

    // Needs level 4 or more.
    private fun info(msg: String) {
        if (debugLevel >= 4) {
            Logger.info(debugTag, msg)
        }
    }

    // startTimeStamp and endTimeStamp are watching times, not clock times.
    private data class ProtocolTimeLine(
        val protocol: String,
        var segmentInfo: SegmentInfoSnapshot? = null,
        private val startTimeStamp: Long = 0L
    ) {
        /**
         * Stays 0 until the first onUpdateSnapshot after the entry is created.
         */
        var endTimeStamp: Long = 0L
        /**
         * The value is clamped to 0, so an entry whose end has not been set yet, or whose end is
         * before its start, adds nothing to the sums.
         */
        val elapsedTime: Long
            get() = (endTimeStamp - startTimeStamp).coerceAtLeast(0L)
    }
}

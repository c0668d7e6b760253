/*
 * Splits analytics for a media made of concatenated segments, so that each segment gets its own
 * AnalyticsListener built by analyticsListenerFactory. Every incoming event passes through
 * dispatchEvent. It finds the segment from the snapshot's current position in the cumulative
 * timeline, swaps listeners when the segment changes, and rewrites the snapshot into
 * segment-relative positions, durations and times before forwarding it. The offsets captured at
 * each switch are shared by every later translation until the next switch. Seek start and finish
 * calls are paired through pendingSeekCount, so a switch caused by seeking is not reported as the
 * earlier segment finishing.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * Acts as one AnalyticsListener for the player while holding at most one per-segment listener at a
 * time. media supplies both the segment boundaries and the per-segment Media objects handed to the
 * factory.
 */
class ConcatenatedAnalytics(
    private val context: Context,
    private val media: Media,
    private val analyticsListenerFactory: (Context, Media) -> AnalyticsListener
) : AnalyticsListener {
    companion object {
        private const val TAG = "ConcatenatedAnalytics"

        /**
         * Builds a one-line text of the snapshot's state, position and timing fields.
         */
        fun describe(snapshot: EventSnippet) =
            "state=${snapshot.playerState}, initialPosition:${snapshot.initialPosition}, startTimeMs=${snapshot.startTimeMs}, " +
                "watchingTimeMs=${snapshot.watchingTimeMs}, durationMs=${snapshot.durationMs}, currentPositionMs=${snapshot.currentPositionMs} "
    }

    /**
     * Listener for the segment at currentIndex. It stays null until the first event whose position
     * falls inside the timeline.
     */
    private var listener: AnalyticsListener? = null
    /**
     * Initial position reported to the current segment's listener, fixed at the switch that
     * created that listener.
     */
    private var positionOffset: Long = 0
    /**
     * Wall-clock start reported as startTimeMs: the player's own start time for the first
     * listener, and the moment of the switch for later ones.
     */
    private var wallClockStartMs: Long = 0
    /**
     * This and watchingTimeOffset hold the snapshot's realTimeMs and watchingTimeMs at the last
     * switch. They are subtracted so that each new listener counts time from zero.
     */
    private var watchingTimeBase: Long = 0
    private var watchingTimeOffset: Long = 0

    /**
     * Cumulative end boundary of each segment once the leading entry is dropped, so entry i is
     * where segment i ends and entry i-1 is where it starts. For example, concatenatedDurations
     * [0, 10000, 25000] gives [10000, 25000]. A plain media becomes one segment ending at its
     * duration.
     */
    private val timeline: List<Long> by lazy {
        val durations = media.concatenatedDurations.toMutableList()
        if (durations.isEmpty()) {
            listOf(media.durationInMsec)
        } else {
            durations.apply {
                removeAt(0)
            }
        }
    }

    /**
     * -1 means no segment has been entered yet. Once set, any change of index counts as a
     * transition and triggers the replayed init sequence.
     */
    private var currentIndex = -1
    /**
     * Seeks started but not yet finished through this wrapper. While this is positive, leaving a
     * segment does not report FINISHED to the old listener.
     */
    private var pendingSeekCount = 0

    /**
     * Per-segment Media, indexed in step with timeline. A non-concatenated media is treated as a
     * single segment.
     */
    private val mediaList = media.concatenatedMedia ?: listOf(media)

    /**
     * Most recent segment-relative snapshot. onTimelineChanged passes it as the old snapshot.
     */
    private var lastSnapshot = EventSnippet()

    /**
     * A player onInit reaches only whichever listener exists at that moment. Listeners created on
     * later switches get a replayed init from dispatchEvent instead.
     */
    override fun onInit(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onInit(it) }
    }

    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        dispatchEvent(eventSnippet) { onInit(it, player) }
    }

    /**
     * Ignored: only the overload carrying isReleased is forwarded.
     */
    override fun onReset(eventSnippet: EventSnippet) {
    }

    /**
     * Clears seek tracking, then forwards the reset. skipInit keeps a reset that lands in a new
     * segment from replaying init events to the fresh listener.
     */
    override fun onReset(eventSnippet: EventSnippet, isReleased: Boolean) {
        pendingSeekCount = 0
        dispatchEvent(eventSnippet, skipInit = true) { onReset(it, isReleased) }
    }

    /**
     * Uses skipInit for the same reason as onReset, so a release does not start a lifecycle on a
     * newly created listener.
     */
    override fun onRelease(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet, skipInit = true) { onRelease(it) }
    }

    /**
     * Forwards an event to the listener of the media segment containing the current position.
     * When playback moves into another segment, the previous listener is reset and a new one is
     * created and brought up to the current state.
     */
    private fun dispatchEvent(
        snapshot: EventSnippet,
        skipInit: Boolean = false,
        function: AnalyticsListener.(EventSnippet) -> Unit
    ) {
        // A position past the last boundary yields -1, and the event is then dropped without
        // reaching any listener.
        val index = indexForSnapshot(snapshot)
        if (index < 0) return

        var initRequired = false
        if (index != currentIndex) {
            val prevIndex = currentIndex
            currentIndex = index
            // start shifts the first listener's initial position and appears in the log line below.
            val start = if (index == 0) 0L else timeline[currentIndex - 1]
            // The outgoing listener is closed with a snapshot translated against its own segment.
            // This must run before the offsets below are overwritten, because toSegmentSnapshot
            // reads them.
            if (listener != null && prevIndex >= 0) {
                toSegmentSnapshot(snapshot, prevIndex).let {
                    when {
                        pendingSeekCount > 0 -> it
                        // Only a move to the very next segment with no seek pending counts as
                        // natural playback. Only in that case does the old listener see FINISHED
                        // before its reset.
                        prevIndex == index - 1 -> it.copy(playerState = PrismPlayer.State.FINISHED).also { finishedSnapshot ->
                            listener?.onPlayerStateChanged(finishedSnapshot, PrismPlayer.State.FINISHED, null)
                        }
                        else -> it
                    }
                }.let {
                    listener?.onReset(it)
                }
            }
            // For the first listener and any return to segment 0, initialPosition is shifted into
            // the segment: initialPosition 12000 with start 10000 gives 2000. On other switches it
            // is the position inside the new segment: 25500 against boundary 25000 gives 500.
            positionOffset = if (prevIndex < 0 || currentIndex == 0) {
                // initial
                snapshot.initialPosition - start
            } else {
                snapshot.currentPositionMs - timeline[currentIndex - 1]
            }
            wallClockStartMs = if (prevIndex < 0) {
                snapshot.startTimeMs
            } else {
                System.currentTimeMillis()
            }
            Logger.info(
                TAG,
                "index=#$currentIndex (previous=$prevIndex) $start~${timeline[currentIndex]}/${mediaList[currentIndex].durationInMsec}, ${mediaList[currentIndex].mediaMeta.title}"
            )
            // The factory is called on every segment entry, so returning to a segment creates a
            // new listener rather than reusing the earlier one.
            listener = analyticsListenerFactory(context, mediaList[currentIndex])
            watchingTimeBase = snapshot.realTimeMs
            watchingTimeOffset = snapshot.watchingTimeMs
            // The first listener receives the player's own lifecycle calls, so only later switches
            // need the replayed events.
            initRequired = prevIndex != -1 && !skipInit
        }

        toSegmentSnapshot(snapshot).let {
            val current = listener
            if (current != null) {
                // Every forwarded event refreshes the listener's snapshot first, which is why the
                // public onUpdateSnapshot does nothing.
                current.onUpdateSnapshot(it)
                if (initRequired) {
                    // Replays a LOADING init, then LOADED, then the current state if it differs,
                    // then the first frame. A listener created mid-playback thus sees a full start
                    // sequence before the event that triggered the switch.
                    current.onInit(it.copy(playerState = PrismPlayer.State.LOADING))
                    current.onPlayerStateChanged(it.copy(playerState = PrismPlayer.State.LOADED), PrismPlayer.State.LOADED, null)
                    when {
                        it.playerState == PrismPlayer.State.LOADED -> Unit
                        else -> current.onPlayerStateChanged(it, it.playerState, null)
                    }
                    current.onRenderedFirstFrame(it)
                }
                // The event itself is delivered last, after any replay.
                current.function(it)
            }
            // Assigned only after the call, so the lambda still sees the previous snapshot;
            // onTimelineChanged relies on this.
            lastSnapshot = it
        }
    }

    /**
     * Returns the first segment whose end boundary is at or above the position, so a position
     * exactly on a boundary stays in the earlier segment. With [10000, 25000], 10000 gives 0,
     * 10001 gives 1, and 30000 gives -1.
     */
    private fun indexForPosition(positionMs: Long) =
        timeline.indexOfFirst {
            positionMs <= it
        }

    private fun indexForSnapshot(snapshot: EventSnippet) =
        indexForPosition(snapshot.currentPositionMs)

    /**
     * index defaults to currentIndex. The outgoing listener is translated with its old index
     * instead.
     */
    private fun toSegmentSnapshot(
        snapshot: EventSnippet,
        index: Int = currentIndex
    ) = snapshot.let {
        val startMs = if (index == 0) 0L else timeline[index - 1]
        val item = mediaList[index]
        val durationMs = item.durationInMsec
        // Positions become relative to the segment start and are clamped to the range 0 to
        // durationMs. For example, with start 10000 and duration 15000, position 12000 gives 2000
        // and a buffered position of 30000 gives 15000.
        it.copy(
            initialPosition = positionOffset,
            startTimeMs = wallClockStartMs,
            realTimeMs = it.realTimeMs - watchingTimeBase,
            watchingTimeMs = it.watchingTimeMs - watchingTimeOffset,
            durationMs = durationMs,
            currentPositionMs = (it.currentPositionMs - startMs).coerceAtLeast(0)
                .coerceAtMost(durationMs),
            bufferedPositionMs = (it.bufferedPositionMs - startMs).coerceAtLeast(0)
                .coerceAtMost(durationMs),
            contentMedia = item
        )
    }

    /**
     * The incoming old snapshot is replaced by lastSnapshot, the previous segment-relative
     * snapshot, so both arguments are in the same segment frame.
     */
    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        dispatchEvent(newEventSnippet) {
            onTimelineChanged(
                lastSnapshot,
                it
            )
        }
    }

    override fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializedMs: Long
    ) {
        dispatchEvent(eventSnippet) { onDecoderInitialized(it, trackType, decoderName, initializedMs) }
    }

    override fun onDecoderInputFormatChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack
    ) {
        dispatchEvent(eventSnippet) { onDecoderInputFormatChanged(it, track) }
    }

    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        dispatchEvent(eventSnippet) { onDroppedVideoFrames(it, droppedFrames, elapsedMs) }
    }

    override fun onLoadError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) { onLoadError(it, error) }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet, isInitial: Boolean) {
        dispatchEvent(eventSnippet) { onBufferingStarted(it, isInitial) }
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet, isInitial: Boolean) {
        dispatchEvent(eventSnippet) { onBufferingCompleted(it, isInitial) }
    }

    override fun onBufferingError(
        eventSnippet: EventSnippet,
        isInitial: Boolean,
        error: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) { onBufferingError(it, isInitial, error) }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onRenderedFirstFrame(it) }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, fromPositionMs: Long, seekTimeMs: Long) {
        // A seek whose current and from positions fall into different segments is neither counted
        // nor forwarded.
        if (indexForSnapshot(eventSnippet) != indexForPosition(fromPositionMs)) return
        // fromPositionMs is shifted by the start of the segment at currentIndex. seekTimeMs passes
        // through unchanged.
        val offset = if (currentIndex == 0) 0L else timeline.getOrNull(currentIndex - 1) ?: 0L
        // Incremented before dispatch, so a segment switch inside this call closes the old
        // listener without FINISHED.
        pendingSeekCount++
        val fence = seekTimeMs
        dispatchEvent(eventSnippet) {
            onSeekStarted(
                it,
                fromPositionMs - offset,
                fence
            )
        }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, seekTimeMs: Long) {
        // A finish with no counted start is dropped, which keeps seek start and finish paired for
        // the listeners.
        if (pendingSeekCount <= 0) return
        pendingSeekCount--
        dispatchEvent(eventSnippet) { onSeekFinished(it, seekTimeMs) }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onPlaybackSpeedChanged(it) }
    }

    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onVolumeChanged(it) }
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onPlayModeChanged(it) }
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onScaleBiasChanged(it) }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onProgress(it) }
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, error: PrismPlayerException?) {
        dispatchEvent(eventSnippet) { onPlayerStateChanged(it, state, error) }
    }

    override fun onPlayerError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) { onPlayerError(it, error) }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onVideoSizeChanged(it) }
    }

    override fun onManifestChanged(eventSnippet: EventSnippet, uri: Uri, manifest: Any) {
        dispatchEvent(eventSnippet) { onManifestChanged(it, uri, manifest) }
    }

    override fun onDataLoadStarted(eventSnippet: EventSnippet, mediaLoadEventInfo: MediaLoadEventInfo) {
        dispatchEvent(eventSnippet) { onDataLoadStarted(it, mediaLoadEventInfo) }
    }

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        isNetwork: Boolean,
        mediaLoadEventInfo: MediaLoadEventInfo
    ) {
        dispatchEvent(eventSnippet) { onDataLoadCompleted(it, isNetwork, mediaLoadEventInfo) }
    }

    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: QualityTrack,
        mediaStartMs: Long,
        trackingStartMs: Long
    ) {
        dispatchEvent(eventSnippet) { onDownstreamChanged(it, track, mediaStartMs, trackingStartMs) }
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onQualityChangeStarted(it) }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onQualityChangeCompleted(it) }
    }

    override fun onQualityChangeError(
        eventSnippet: EventSnippet,
        error: PrismPlayerException?
    ) {
        dispatchEvent(eventSnippet) { onQualityChangeError(it, error) }
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onLiveStatusChanged(it) }
    }

    override fun onLiveTimeUpdated(eventSnippet: EventSnippet, liveTimeMs: Long, liveEdgeMs: Long) {
        dispatchEvent(eventSnippet) { onLiveTimeUpdated(it, liveTimeMs, liveEdgeMs) }
    }

    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {
        dispatchEvent(eventSnippet) { onLiveMetadataChanged(it, metadata) }
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onOrientationChanged(it) }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onViewportSizeChanged(it) }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onScreenModeChanged(it) }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onDisplayModeChanged(it) }
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onCurrentPageChanged(it) }
    }

    override fun onAudioTrackChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onAudioTrackChanged(it) }
    }

    override fun onVideoTrackChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onVideoTrackChanged(it) }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onMediaTextChanged(it) }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onMultiTrackChanged(it) }
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onPowerConnectivityChanged(it) }
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onBatteryChanged(it) }
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onForeground(it) }
    }

    override fun onBackground(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onBackground(it) }
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        attempt: Int,
        positionMs: Long,
        interceptor: ErrorInterceptor
    ) {
        dispatchEvent(eventSnippet) { onInterceptError(it, error, attempt, positionMs, interceptor) }
    }

    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        attempt: Int,
        positionMs: Long,
        interceptor: ErrorInterceptor
    ) {
        dispatchEvent(eventSnippet) { onErrorRecovered(it, error, attempt, positionMs, interceptor) }
    }

    override fun onPumpingDetected(eventSnippet: EventSnippet, downloadSize: Long, durationMs: Float) {
        dispatchEvent(eventSnippet) { onPumpingDetected(it, downloadSize, durationMs) }
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet, bitrate: Long) {
        dispatchEvent(eventSnippet) { onBandwidthEstimate(it, bitrate) }
    }

    override fun onBandwidthThresholdChanged(eventSnippet: EventSnippet, index: Long, lowThresholdBitrate: Long, highThresholdBitrate: Long) {
        dispatchEvent(eventSnippet) { onBandwidthThresholdChanged(it, index, lowThresholdBitrate, highThresholdBitrate) }
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet, startTimeMs: Long) {
        dispatchEvent(eventSnippet) { onClippingLoaded(it, startTimeMs) }
    }

    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        dispatchEvent(eventSnippet) { onAdEvent(it, adEvent) }
    }

    override fun onAdError(eventSnippet: EventSnippet, adError: AdErrorEvent) {
        dispatchEvent(eventSnippet) { onAdError(it, adError) }
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        dispatchEvent(eventSnippet) { onViewModeChanged(it) }

    }

    override fun onUserInteraction(eventSnippet: EventSnippet, action: String) {
        dispatchEvent(eventSnippet) { onUserInteraction(it, action) }
    }

    override fun onLoudnessMeasured(eventSnippet: EventSnippet, integratedLoudness: Float, momentaryLoudness: Float, truePeak: Float) {
        dispatchEvent(eventSnippet) { onLoudnessMeasured(it, integratedLoudness, momentaryLoudness, truePeak) }
    }

    override fun onNormalizerConfigured(eventSnippet: EventSnippet, mode: AudioNormalizeParams.Mode, targetLoudness: Float) {
        dispatchEvent(eventSnippet) { onNormalizerConfigured(it, mode, targetLoudness) }
    }

    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: PlayerEvent2) {
        dispatchEvent(eventSnippet) { onUndeliveredAnalyticsEvent(it, event) }
    }

    /**
     * Left empty: dispatchEvent already calls onUpdateSnapshot on the segment listener with a
     * translated snapshot for every event.
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
    }

    /**
     * These deprecated overloads call the interface's default implementation directly. They bypass
     * dispatchEvent, so no segment listener receives them.
     */
    @Deprecated("Use the `onDataLoadStarted` with `MediaLoadEventInfo` parameter.")
    @Suppress("DeprecatedCallableAddReplaceWith")
    override fun onDataLoadStarted(
        eventSnippet: EventSnippet,
        uri: Uri
    ) {
        super.onDataLoadStarted(eventSnippet, uri)
    }
    @Deprecated("Use the `onDataLoadCompleted` with `MediaLoadEventInfo` parameter.")
    @Suppress("DeprecatedCallableAddReplaceWith")
    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        uri: Uri,
        isNetwork: Boolean,
        bytesLoaded: Long,
        elapsedLoadTimeMs: Long,
        mediaStartTimeMs: Long
    ) {
        super.onDataLoadCompleted(eventSnippet, uri, isNetwork, bytesLoaded, elapsedLoadTimeMs, mediaStartTimeMs)
    }
}

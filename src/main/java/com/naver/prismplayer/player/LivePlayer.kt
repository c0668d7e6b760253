/*
 * Decorates a delegate Player for live streams. It passes most calls and properties straight
 * through, and adds time-shift handling through a TimeShiftAdjuster, two position clocks and
 * stream-ad wiring. Events from the delegate go through the listeners installed in init. There
 * they update the clocks, the on-air state and the time-shift state, and under time shift they may
 * rewrite time-range and position events onto the live clock before reaching eventListener.
 * prepare() resets both clocks, subscribes to lifecycle changes, prepares the delegate and only
 * then registers for ads-manager loading; releaseInternal() undoes those registrations.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.live.DefaultTimeShiftAdjuster
import com.naver.prismplayer.live.TimeShiftAdjuster
import com.naver.prismplayer.live.start
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.metadata.BinaryMetadata
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.NmssTimestamp
import com.naver.prismplayer.utils.ElapsedTimer
import com.naver.prismplayer.utils.formatTimestamp
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEventData
import com.naver.prismplayer.videoadvertise.AdPlaybackListener
import com.naver.prismplayer.videoadvertise.AdRequest
import com.naver.prismplayer.videoadvertise.AdSession
import com.naver.prismplayer.videoadvertise.AdsManager
import com.naver.prismplayer.videoadvertise.StreamAdContainer
import com.naver.prismplayer.videoadvertise.updateAdContainer
import com.naver.prismplayer.player.audio.AudioEffect
import events.Session
import events.Session.SessionListener
import events.VideoProgressUpdate
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs

/**
 * openTime is compared with System.currentTimeMillis(), so it is a wall-clock millisecond value; a
 * value of 0 or less turns off the wall-clock corrections. timeShiftEnabled is fixed for the
 * instance, and the mutable timeShiftActive flag can only switch time shift on or off within it.
 */
class LivePlayer(

    private val delegate: Player,

    private val timeShiftEnabled: Boolean,

    private val openTime: Long,

    adsRegistry: AdRequest?,

    adContainer: StreamAdContainer?

) : Player, AdRequest.AdsManagerLoadedListener {
    /**
     * Set by onAdsManagerLoaded and cleared by releaseInternal; it stays null until the registry
     * reports a loaded manager.
     */
    private var adsManager: AdsManager? = null

    /**
     * Holds the unsubscribe action returned by Lifecycle.subscribe; prepare runs the old one
     * before subscribing again, so only one subscription is live.
     */
    private var lifecycleUnsubscribe: Runnable? = null

    /**
     * Null means unknown and is restored on release; setOnAir ignores repeated values, so the
     * adjuster hears of a broadcast end once per change to false.
     */
    private var onAir: Boolean? = null

    private var timeShiftAdjuster: TimeShiftAdjuster? = null

    private var playerEventCallback: ((PlayerEvent) -> Unit)? = null

    private var playbackEventCallback: ((AnalyticsEvent) -> Unit)? = null

    private var adContainer: StreamAdContainer? = adContainer

    /**
     * A copy-on-write set, so notifyDone and metadata dispatch can iterate while listeners are
     * added or removed; adding the same listener twice keeps one entry.
     */
    private val playerCallbacks = CopyOnWriteArraySet<SessionListener>()

    /**
     * Weak, so this player does not keep the registry alive; every use checks get() for null and
     * skips the work if it was collected.
     */
    private val adsRegistryRef = WeakReference(adsRegistry)

    /**
     * Gates delivery of binary metadata and is refreshed through setBackground on prepare and on
     * each lifecycle change.
     */
    private var inBackground = Lifecycle.current().isInBackground

    /**
     * Anchored by valid NmssTimestamp metadata; livePosition prefers it over utcClock whenever it
     * has an anchor.
     */
    private var positionClock = PositionClock()

    /**
     * Anchored from wall-clock time since openTime each time playback enters PLAYING.
     */
    private var utcClock = PositionClock()

    /**
     * Starts equal to timeShiftEnabled and is reset to it in releaseInternal; only
     * setTimeShiftActive changes it in between.
     */
    private var timeShiftActive = timeShiftEnabled

    init {
        Logger.error(TAG, "init: $this, openTime: ${formatTimestamp(openTime)}")
        // Each delegate event is inspected and possibly replaced in reported before it is
        // forwarded, so the outer listener sees live-clock values under time shift.
        delegate.eventListener = { event ->
            var reported = event
            when (event) {
                is PlayerEvent.MetadataEvent -> onMetadata(event.metadata)

                is PlayerEvent.StateEvent -> onPlayerStateChanged(event.state)

                is PlayerEvent.TimeRangeEvent -> {
                    // Long.MAX_VALUE marks the live edge and is mapped to duration, so the offset
                    // below is a plain difference of positions.
                    val position = when {
                        event.startTime == Long.MAX_VALUE -> duration
                        else -> event.startTime
                    }
                    val previousPosition = when {
                        event.endTime == Long.MAX_VALUE -> duration
                        else -> event.endTime
                    }
                    // Both clocks move by position minus previousPosition, for example 50_000 -
                    // 80_000 = -30_000 when seeking 30 seconds back.
                    adjustClocks(position, previousPosition)
                    if (isTimeShiftActive) {
                        // With the offset of -30_000 above, the rewritten event is (live, live +
                        // 30_000): the same gap, rebased onto the live clock.
                        val seekOffset = position - previousPosition
                        // Without a live position, add how far the stream has run past its duration since opening
                        val seekedLivePosition = when {
                            livePosition == -9223372036854775807L -> position + when {
                                // If the stream opened 100_000 ms ago with duration 60_000, this
                                // adds 100_000 - 60_000 = 40_000; before the elapsed time exceeds
                                // duration it adds 0.
                                openTime > 0 -> (System.currentTimeMillis() - openTime).coerceAtLeast(duration) - duration
                                else -> 0L
                            }

                            else -> livePosition
                        }
                        reported = PlayerEvent.TimeRangeEvent(seekedLivePosition, seekedLivePosition - seekOffset)
                    }
                }

                is PlayerEvent.PositionEvent -> {
                    // Uses the same live-clock substitution as the time-range branch, so the
                    // reported position is the live position or the corrected delegate position.
                    if (isTimeShiftActive) {
                        val seekedLivePosition = when {
                            livePosition == -9223372036854775807L -> event.position + when {
                                openTime > 0 -> (System.currentTimeMillis() - openTime).coerceAtLeast(duration) - duration
                                else -> 0L
                            }

                            else -> livePosition
                        }
                        reported = PlayerEvent.PositionEvent(seekedLivePosition)
                    }
                }

                is PlayerEvent.LiveStatusChanged -> setOnAir(event.onAir)

                is PlayerEvent.TimelineChanged -> onTimelineChanged()

                is PlayerEvent.LiveLatencyEvent -> onLiveLatencyChanged(event.liveLatencyMode)

                else -> {
                }
            }
            eventListener?.invoke(reported)
        }
        // Load completion and Index2 discontinuities reach the adjuster before the event goes on
        // to the outer factoryListener.
        delegate.factoryListener = { event ->
            when (event) {
                is PlayerEvent2.MediaLoadCompleted -> timeShiftAdjuster?.onLoadCompleted()

                is PlayerEvent2.Index2 -> timeShiftAdjuster?.onPositionDiscontinuity(event.index)

                else -> {
                }
            }
            factoryListener?.invoke(event)
        }
    }

    /**
     * Handed to the ad container in prepare; listeners registered through it receive binary
     * metadata in onMetadata and onDone from notifyDone.
     */
    private val adPlaybackAdapter = object : Session {
        override fun start() {
        }

        override fun getProgress(): VideoProgressUpdate = when {
            // No progress is reported while an ad plays.
            !isLiveContent -> VideoProgressUpdate.UNSET

            else -> VideoProgressUpdate(delegate.currentPosition, delegate.bufferedPosition, delegate.duration)
        }

        override fun stop() {
        }

        override fun removeListener(playerCallback: SessionListener) {
            playerCallbacks.remove(playerCallback)
        }

        override fun addListener(playerCallback: SessionListener) {
            playerCallbacks.add(playerCallback)
        }
    }

    /**
     * Each ad event is wrapped in PlayerEvent.AdPlayerEvent and sent to the outer eventListener.
     */
    private val adEventListener = object : AdEvent.Listener {
        override fun onAdEvent(adEvent: AdEvent) {
            eventListener?.invoke(
                PlayerEvent.AdPlayerEvent(adEvent)
            )
        }
    }

    /**
     * The outer listener only; the delegate's listener is fixed in init and calls this one.
     */
    override var eventListener: ((PlayerEvent) -> Unit)?
        get() = playerEventCallback
        set(value) {
            playerEventCallback = value
        }

    override var factoryListener: ((AnalyticsEvent) -> Unit)?
        get() = playbackEventCallback
        set(value) {
            playbackEventCallback = value
        }

    override val audioSessionId: Int?
        get() = delegate.audioSessionId

    /**
     * Under time shift, position is measured back from duration: duration 3_600_000 and timeShift
     * 30_000 give 3_570_000, and at the live edge it equals duration.
     */
    override val currentPosition: Long
        get() = when {
            isTimeShiftActive -> duration - timeShift

            else -> delegate.currentPosition
        }

    override val bufferedPosition: Long
        get() = delegate.bufferedPosition

    override val contentDuration: Long
        get() = delegate.contentDuration

    override val contentPosition: Long
        get() = delegate.contentPosition

    override var playWhenReady: Boolean
        get() = delegate.playWhenReady
        set(value) = applyPlayWhenReady(value)

    override var playbackSpeed: Float
        get() = delegate.playbackSpeed
        set(speed) {
            delegate.playbackSpeed = speed
        }

    override val isBuffering: Boolean
        get() = delegate.isBuffering

    override val duration: Long
        get() = delegate.duration

    override val timeShift: Long
        get() = when {
            // Reads 0 when time shift is inactive or no adjuster is running, which isAtLiveEdge
            // treats as being at the edge.
            isTimeShiftActive -> timeShiftAdjuster?.timeShift ?: 0L

            else -> 0L
        }

    override var volume: Float
        get() = delegate.volume
        set(value) {
            delegate.volume = value
        }

    override var surface: Surface?
        get() = delegate.surface
        set(value) {
            delegate.surface = value
        }

    override var error: Throwable?
        get() = delegate.error
        set(value) {
            delegate.error = value
        }

    override var state: Player.State
        get() = delegate.state
        set(value) {
            delegate.state = value
        }

    override val selectedTrack: MediaStream?
        get() = delegate.selectedTrack

    override val livePosition: Long
        get() = when {
            // Falls back to utcClock when no metadata anchor has arrived; both may still return
            // the unset sentinel.
            positionClock.position != -9223372036854775807L -> positionClock.position

            else -> utcClock.position
        }

    override val mediaItem: PlaybackSource?
        get() = delegate.mediaItem

    override var playbackParams: PlaybackParams
        get() = delegate.playbackParams
        set(value) {
            delegate.playbackParams = value
        }

    override val debugInfo: Map<Int, String>
        get() = delegate.debugInfo

    override val isPlayingAd: Boolean get() = delegate.isPlayingAd

    override val isPrepared: Boolean get() = delegate.isPrepared

    override val sessionId: Int?
        get() = delegate.sessionId

    override var audioOutputs: Set<AudioEffect>?
        get() = delegate.audioOutputs
        set(value) = delegate.run { audioOutputs = value }

    private val isLiveContent: Boolean
        get() = !isPlayingAd

    private val isTimeShiftActive: Boolean
        get() = isLiveContent && timeShiftEnabled && timeShiftActive

    /**
     * Both clocks follow the PLAYING state. On entering PLAYING, utcClock is re-anchored from wall
     * time: 200_000 ms since open, duration 60_000 and currentPosition 55_000 give 200_000 -
     * 60_000 + 55_000 = 195_000.
     */
    private fun updatePlayingClocks(state: Player.State) {
        val playing = state == Player.State.PLAYING
        positionClock.playing = playing
        utcClock.playing = playing
        if (playing && openTime > 0) {
            val l = System.currentTimeMillis() - openTime
            utcClock.anchorPosition = when {
                l > duration -> l - duration + currentPosition

                else -> currentPosition
            }
            Logger.error(TAG, "UTC timestamp updated: ${formatTimestamp(utcClock.anchorPosition)}")
            // The Interval event goes directly to the outer factoryListener with both clock
            // readings.
            factoryListener?.invoke(PlayerEvent2.Interval(positionClock.position, utcClock.position))
        }
    }

    private fun onLiveLatencyChanged(mode: LiveLatencyMode) {
        Logger.error(TAG, "onLiveLatencyChanged: liveLatencyMode=$mode")
        // Only low-latency DASH turns time shift off; any other mode or protocol asks for it on,
        // subject to the guards in setTimeShiftActive.
        val isLowLatencyDash = mode == LiveLatencyMode.LOW_LATENCY &&
                selectedTrack?.protocol == MediaStreamProtocol.DASH
        setTimeShiftActive(!isLowLatencyDash)
    }

    private fun onMetadata(metadataList: List<MetadataEntry>) {
        metadataList.forEach {
            when (it) {
                is NmssTimestamp -> {
                    if (it.isValid) {
                        // Setting the anchor also restarts the timer and clears the offset, so
                        // position equals the timestamp at that moment.
                        positionClock.anchorPosition = it.timestamp
                        sendAnalytics(
                            PlayerEvent2.Interval(
                                positionClock.position,
                                utcClock.position
                            )
                        )
                    }
                }
                is BinaryMetadata -> {
                    // Payloads are skipped when nobody listens or the app is in the background;
                    // bytes that fail UTF-8 conversion are dropped without notice.
                    if (playerCallbacks.isNotEmpty() && !inBackground) {
                        runCatching { it.bytes.toString(Charsets.UTF_8) }.fold(onSuccess = { data ->
                            playerCallbacks.forEach { callback ->
                                callback.onEvent(it.key, data)
                            }
                        }, onFailure = {
                        })
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun adjustClocks(from: Long, to: Long) {
        // Ads must not move the live clocks; only live content shifts them.
        if (isLiveContent) {
            val offset = from - to
            positionClock.offset += offset
            utcClock.offset += offset
        }
    }

    override fun setPlayerFactory(playerFactory: Player.PlayerFactory?) {
        delegate.setPlayerFactory(playerFactory)
    }

    override fun selectTrack(track: MediaStream?) {
        delegate.selectTrack(track)
    }

    override fun setTrackEnabled(trackIndex: Int, enabled: Boolean) {
        if (isTimeShiftActive) {
            // The delegate is told whether playback is at the live edge before the track change.
            delegate.sendPrivateEvent("LIVE_EDGE", isAtLiveEdge())
        }
        delegate.setTrackEnabled(trackIndex, enabled)
    }

    override fun setTrackLanguage(trackIndex: Int, language: String?) {
        when {
            // Language changes are ignored during ads and in the IDLE and FINISHED states.
            !isPlayingAd && state != Player.State.IDLE && state != Player.State.FINISHED -> {
                if (isTimeShiftActive) {
                    delegate.sendPrivateEvent("LIVE_EDGE", isAtLiveEdge())
                }
                delegate.setTrackLanguage(trackIndex, language)
            }

            else -> // ignore
            {
            }
        }
    }

    override fun hasTrackType(trackType: Int): Boolean {
        return delegate.hasTrackType(trackType)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdSession) {
        // Nothing happens if the session has no handler. If the session's container differs from
        // the current adContainer, the current one is pushed to the new manager.
        adsManagerLoadedEvent.adHandler?.let { adsManager ->
            this.adsManager = adsManager
            adsManager.addAdEventListener(adEventListener)
            adsManager.init()

            (adsManagerLoadedEvent.displayContainer as? StreamAdContainer)?.let { container ->
                if (container != adContainer) {
                    updateAdContainer(adsManager, adContainer)
                }
            }
        }
    }

    override fun perform(action: PlayerAction) {
        // STREAM_AD_CONTAINER_CHANGED is handled here and not forwarded. SEND_AD_EVENT goes to the
        // ads manager, with a bare AdEventType wrapped in AdEventData, and then is forwarded as
        // well.
        when (action.actionName) {
            "STREAM_AD_CONTAINER_CHANGED" -> {
                setAdContainer(action.userDataOrNull as? StreamAdContainer)
                return
            }

            "SEND_AD_EVENT" -> {
                val callback = adsManager as? AdPlaybackListener

                when (val data = action.userDataOrNull) {
                    is AdEvent -> callback?.onAdEvent(data)

                    is AdEvent.AdEventType -> callback?.onAdEvent(AdEventData(data))
                }
            }
        }
        // Every action except STREAM_AD_CONTAINER_CHANGED reaches the delegate.
        delegate.perform(action)
    }

    private fun onPlayerStateChanged(state: Player.State) {
        when (state) {
            // Session listeners are told the session is done when the delegate begins preparing or
            // finishes.
            Player.State.PREPARING,
            Player.State.FINISHED -> notifyDone()

            else -> {
            }
        }
        if (isTimeShiftActive) {
            timeShiftAdjuster?.onPlaybackStateChanged(state)
            delegate.sendPrivateEvent("LIVE_EDGE", isAtLiveEdge())
        }
        // The ads manager is muted exactly while live content is PLAYING; clocks follow the same
        // state.
        if (isLiveContent) {
            (adsManager as? AdPlaybackListener)?.setMuted(state == Player.State.PLAYING)
            updatePlayingClocks(state)
        }
    }

    private fun applyPlayWhenReady(value: Boolean) {
        when {
            // Resuming an already started live stream with time shift inactive jumps to the live
            // edge first, after notifying listeners, because there is no position to resume from.
            value
                    && state.isStartedState()
                    && !delegate.playWhenReady
                    && isLiveContent
                    && !timeShiftActive -> {
                notifyDone()
                seekTo(Long.MAX_VALUE)
            }
        }
        delegate.playWhenReady = value
    }

    private fun onTimelineChanged() {
        Logger.error(TAG, "onTimeLineChanged: ${if (isPlayingAd) "AD" else "LIVE"}")
        // A timeline change replaces any running adjuster, since startTimeShiftAdjuster stops the
        // old one first.
        startTimeShiftAdjuster()
    }

    private fun notifyDone() {
        playerCallbacks.forEach { callback ->
            callback.onDone()
        }
    }

    override fun setMuted(muted: Boolean) {
        delegate.setMuted(muted)
    }

    /**
     * Unsubscribes, drops listeners and ad wiring, clears on-air state and stops the adjuster,
     * leaving the instance ready for another prepare.
     */
    private fun releaseInternal() {
        lifecycleUnsubscribe?.run()
        lifecycleUnsubscribe = null
        playerCallbacks.clear()
        adsRegistryRef.get()?.removeAdsManagerLoadedListener(this)
        adsManager?.removeAdEventListener(adEventListener)
        adsManager?.release()
        adsManager = null
        setOnAir(null)
        timeShiftAdjuster?.stop()
        timeShiftAdjuster = null
        timeShiftActive = timeShiftEnabled
    }

    private fun setOnAir(isOnAir: Boolean?) {
        when {
            onAir == isOnAir -> return
        }
        // Only a change to false notifies the adjuster; true and null just record the state.
        onAir = isOnAir
        if (isOnAir == false) {
            timeShiftAdjuster?.onBroadcastEnded()
        }
    }

    private fun setBackground(background: Boolean) {
        when {
            inBackground == background -> return
        }
        inBackground = background
        when {
            // Going to the background ends the session for listeners; returning to the foreground
            // sends nothing.
            background -> notifyDone()
        }
    }

    private fun setAdContainer(container: StreamAdContainer?) {
        adContainer = container
        adsManager?.let {
            // The new container is applied at once if a manager exists; otherwise
            // onAdsManagerLoaded applies it when one loads.
            updateAdContainer(it, container)
        }
    }

    private fun startTimeShiftAdjuster() {
        // Stopping first keeps at most one adjuster; a new one is created only when time shift is
        // active.
        stopTimeShiftAdjuster()
        if (isTimeShiftActive) {
            Logger.error(TAG, "init TimeShiftAdjuster")
            DefaultTimeShiftAdjuster(20 * 1000L).also {
                timeShiftAdjuster = it
            }.start(delegate)
        }
    }

    private fun stopTimeShiftAdjuster() {
        timeShiftAdjuster?.stop()
        timeShiftAdjuster = null
    }

    private fun setTimeShiftActive(isActive: Boolean) {
        when {
            // Changes are ignored during ads or when time shift is disabled for the media, and a
            // repeated value does nothing, so the adjuster is not restarted needlessly.
            !isLiveContent || !timeShiftEnabled -> {
                return
            }

            timeShiftActive == isActive-> {
                return
            }

            else -> {
                timeShiftActive = isActive
                when {
                    isActive -> startTimeShiftAdjuster()

                    else -> stopTimeShiftAdjuster()
                }
            }
        }
    }

    override fun prepare(
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        playWhenReady: Boolean
    ) {
        Logger.error(TAG, "prepare:")
        // Fresh clocks keep anchors and offsets from an earlier source out of the new one.
        positionClock = PositionClock()
        utcClock = PositionClock()
        setBackground(Lifecycle.current().isInBackground)
        lifecycleUnsubscribe?.run()
        lifecycleUnsubscribe = Lifecycle.subscribe {
            setBackground(Lifecycle.current().isInBackground)
        }
        delegate.prepare(mediaStreamSource, playbackParams, playWhenReady)
        // Ads load only when both a container and a live registry exist; the listener is
        // registered before load so the loaded callback is not missed.
        adContainer?.let { container ->
            adsRegistryRef.get()?.let { registry ->
                registry.addAdsManagerLoadedListener(this)
                container.setSession(adPlaybackAdapter)
                registry.load(container)
            }
        }
    }

    override fun seekTo(position: Long) {
        val normalized = when {
            // Positions at or past duration mean the live edge: with duration 3_600_000, seeking
            // to 3_600_000 becomes Long.MAX_VALUE.
            position >= duration -> Long.MAX_VALUE
            else -> position
        }
        when {
            isTimeShiftActive -> {
                when {
                    // Listeners are told the session is done when a time-shift seek happens while
                    // paused.
                    !playWhenReady -> notifyDone()
                }
                when {
                    normalized == Long.MAX_VALUE -> {
                        when {
                            isAtLiveEdge() -> {
                                // Seeking to the edge while already there is skipped, so the
                                // adjuster and delegate are left untouched.
                                Logger.warn(TAG, "seekTo: skip (already playing in edge)")
                                return
                            }

                            else -> {
                                timeShiftAdjuster?.onSeekBy(0)
                                delegate.seekTo(normalized)
                            }
                        }
                    }

                    else -> {
                        // The offset is taken in this wrapper's coordinates and applied to the
                        // delegate's own: wrapper 3_570_000 and target 3_500_000 give -70_000,
                        // added to delegate.currentPosition.
                        val offset = normalized - currentPosition
                        timeShiftAdjuster?.onSeekBy(offset)
                        delegate.seekTo(offset + delegate.currentPosition)
                    }
                }
            }

            else -> delegate.seekTo(normalized)
        }
    }

    override fun stop() {
        // Only the lifecycle subscription and the session end here; ad wiring and the adjuster
        // stay until release.
        lifecycleUnsubscribe?.run()
        lifecycleUnsubscribe = null
        notifyDone()
        delegate.stop()
    }

    override fun release() {
        Logger.error(TAG, "release:")
        releaseInternal()
        // The delegate's listener is detached after internal cleanup, so late delegate events no
        // longer reach this wrapper.
        delegate.eventListener = null
        delegate.release()
    }

    override fun getExtra(key: String): Any? {
        return delegate.getExtra(key)
    }

    // Misc
    private fun isAtLiveEdge(): Boolean {
        // Also true whenever time shift is inactive, because timeShift then reads 0.
        return timeShift == 0L
    }

    /**
     * Reports anchorPosition plus timer.elapsed plus offset, or the unset sentinel until an anchor
     * is set.
     */
    private class PositionClock {
        val timer = ElapsedTimer()

        var playing = false
            set(value) {
                field = value
                when {
                    value -> timer.start()
                    else -> timer.pause()
                }
            }

        var anchorPosition = -9223372036854775807L
            set(value) {
                field = value
                timer.start(true)
                when {
                    !playing -> timer.pause()
                }
                offset = 0
            }

        var offset = 0L
            set(value) {
                // Time already run on the timer is kept in the offset before the timer restarts.
                val total = value + timer.elapsed
                // A negative total whose size reaches the anchor is clamped: anchor 10_000 and
                // total -15_000 give -10_000, so position reads 0 right after the restart.
                field = when {
                    total < 0 && abs(total) >= anchorPosition -> -anchorPosition
                    else -> total
                }
                timer.start(true)
                when {
                    !playing -> timer.pause()
                }
            }

        val position: Long
            get() = when {
                anchorPosition != -9223372036854775807L -> anchorPosition + timer.elapsed + offset
                else -> -9223372036854775807L
            }
    }

    class LivePlayerFactory(
        private val playerFactory: Player.PlayerFactory,
        private val media: Media,
        private val adsRegistry: AdRequest?,
        private val adContainer: StreamAdContainer?
    ) : ExtendedPlayerFactory {
        /**
         * Each read builds a new LivePlayer around a fresh delegate from fallbackFactory;
         * isTimeMachine becomes timeShiftEnabled and startTime becomes openTime.
         */
        override val currentPlayer: Player?
            get() = LivePlayer(
                fallbackFactory.create(),
                media.mediaMeta.isTimeMachine,
                media.mediaMeta.startTime,
                adsRegistry,
                adContainer
            )

        override val fallbackFactory: Player.PlayerFactory
            get() = playerFactory
    }

    companion object {
        const val TAG = "LivePlayer"
    }
}

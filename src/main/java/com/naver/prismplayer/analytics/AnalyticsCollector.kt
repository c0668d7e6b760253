/*
 * Collects player, ad, device and view state into one EventSnippet and fans each change out to the
 * registered AnalyticsListeners. Inputs arrive through the EventListener callbacks,
 * onAnalyticsEvent, internal player state changes, a system broadcast receiver, app lifecycle
 * changes and the PlayerProperties setters. Each input replaces the snapshot with a copy through
 * updateSnapshot, which also remembers the last ad and content snapshots. publish then posts to
 * the main thread, where refreshSnapshot pulls live position, duration, buffer and byte counts
 * before every listener gets onUpdateSnapshot and then the event. Construction registers the
 * listener, receiver and lifecycle subscription, reset clears per-media state between contents,
 * and release undoes the registrations.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.naver.prismplayer.LifecycleObserver
import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.metadata.LiveMetadata
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.AnalyticsEvent
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.initialPosition
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.IntSize
import com.naver.prismplayer.utils.getVolumePercent
import com.naver.prismplayer.utils.registerReceiverCompat
import com.naver.prismplayer.video.DisplayMode
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The constructor subscribes right away, so an instance must be released to unregister its
 * broadcast receiver and player listener; corePlayerProvider may return null, in which case the
 * wrapping PrismPlayer's own values are used.
 */
class AnalyticsCollector(
    private val context: Context,
    internal val player: PrismPlayer,
    private val corePlayerProvider: () -> Player?
) : EventListener, PlayerProperties {

    /**
     * Elapsed-clock time of the last move to LOADING, or 0 when nothing has loaded since the last
     * reset; a positive value gates realTimeMs and the onReset publish.
     */
    private var loadingStartedAt: Long = 0
    /**
     * Set when the internal player starts PREPARING and cleared by the next PLAYING or PAUSED
     * state or by reset, so that a quality change is reported as started, completed or failed.
     */
    private var isInternalPreparing: Boolean = false
    /**
     * Power, battery and volume live outside the snapshot as well, so that reset can carry the
     * device state into the fresh snapshot.
     */
    private var powerConnected: Boolean = false
    private var lastAdSnapshot: EventSnippet? = null
    private var lastContentSnapshot: EventSnippet? = null
    /**
     * Running download counters for this media; refreshSnapshot writes each into the snapshot
     * through maxOf, and reset sets them back to zero.
     */
    private var mediaBytes: ULong = 0u
    private var primaryBytes: ULong = 0u
    private var secondaryBytes: ULong = 0u
    /**
     * Measures watching time from player state and ad status; its elapsedTime feeds watchingTimeMs
     * and lastWatchingTime.
     */
    private val flowTracker = PlayTimeTracker()
    /**
     * Passed to the buffering callbacks: true by default and after PLAYING or PAUSED, false after
     * a seek start or an internal PREPARING, so buffering caused by a seek or quality change is
     * not reported as rebuffering.
     */
    private var isRebuffering: Boolean = true
    /**
     * Percent values, initialised to 100 until the first volume read or battery broadcast replaces
     * them.
     */
    private var volumeLevel: Int = 100
    private var batteryPercent: Int = 100

    /**
     * The current state handed to listeners; it is never mutated, only replaced by copies through
     * updateSnapshot.
     */
    private var snapshot = EventSnippet()

    // Replaces the buffered duration of snapshots built while a load event is being published.
    private var bufferedDurationOverride: Long = TIME_UNSET

    /**
     * A copy-on-write set, so listeners added or removed while publish iterates do not disturb the
     * loop; adding the same listener twice is ignored and returns false.
     */
    private val listeners = CopyOnWriteArraySet<AnalyticsListener>()

    /**
     * Lifecycle subscription that publishes foreground and background events; disposed and cleared
     * in release.
     */
    private var instabilitySubscription: Disposable? = null

    /**
     * Assigned in init and unregistered in release; it keeps volume, power and battery values in
     * the snapshot current.
     */
    private val progressUpdater: BroadcastReceiver

    /**
     * When no size was set, the getter builds one from the snapshot's viewport width and height,
     * and yields null if either is missing.
     */
    override var viewportSize: IntSize? = null
        get() = field ?: run {
            val width = snapshot.viewportWidth
            val height = snapshot.viewportHeight

            if (width == null || height == null) {
                null
            } else {
                IntSize(width, height)
            }
        }
        set(size) {
            // Setting the same size again does nothing, so no duplicate viewport or screen-mode
            // events are sent.
            if (field == size) {
                return
            }
            // For example 1080x1920 is kept, while 40000x100 leaves the field null; a null size
            // also clears the field but publishes nothing.
            field = size?.takeIf { it.width in 0..30000 && it.height in 0..30000 }
            if (size != null) {
                // A size outside 0..30000 in either dimension is not kept in the field, and is
                // neither copied into the snapshot nor published.
                val fixedSize = field

                if (fixedSize != null) {
                    Logger.error(TAG, "viewportSize = $fixedSize")
                    updateSnapshot(
                        snapshot.copy(
                            viewportWidth = fixedSize.width,
                            viewportHeight = fixedSize.height
                        )
                    )
                    publish { listener, snippet -> listener.onViewportSizeChanged(snippet) }
                    // The viewport size is one input to the screen-mode guess, so a new size may
                    // change the guessed mode.
                    guessAndPublishScreenMode()
                }
            }
        }

    override var isPortrait: Boolean? = null
        set(portrait) {
            // Unlike the other setters there is no equality check, so every assignment publishes
            // onOrientationChanged even when the value did not change.
            field = portrait
            Logger.error(TAG, "isPortrait = $portrait")

            publish { listener, snippet -> listener.onOrientationChanged(snippet) }
        }

    init {
        // Registering first lets player callbacks reach this collector as soon as it exists.
        player.addEventListener(this)

        // Foreground and background are published as separate events; a lifecycle that is neither
        // produces no event.
        instabilitySubscription = LifecycleObserver.lifecycleChanges.subscribe { lifecycle ->
            Logger.error(TAG, "lifecycle changed : $lifecycle")
            if (lifecycle.isInForeground) {
                publish { listener, snippet -> listener.onForeground(snippet) }
            } else if (lifecycle.isInBackground) {
                publish { listener, snippet -> listener.onBackground(snippet) }
            }
        }

        // Reads the current system volume once at start, because the receiver only reports later
        // changes.
        val volume = getVolumePercent(context)
        volumeLevel = volume
        updateSnapshot(snapshot.copy(systemVolume = volume))

        // All four actions update the snapshot before publishing, so the published snippet already
        // carries the new device value.
        progressUpdater = object : BroadcastReceiver() {
            override fun onReceive(broadcastContext: Context?, data: Intent?) {
                when (data?.action) {
                    ACTION_VOLUME_CHANGED -> {
                        volumeLevel = getVolumePercent(context)

                        // Volume is published only when it differs from the snapshot value,
                        // whereas the power actions below publish on every broadcast.
                        if (volumeLevel != snapshot.systemVolume) {
                            updateSnapshot(snapshot.copy(systemVolume = volumeLevel))
                            publish(AnalyticsListener::onVolumeChanged)
                        }
                    }

                    Intent.ACTION_POWER_DISCONNECTED -> {
                        powerConnected = false
                        updateSnapshot(snapshot.copy(power = false))
                        publish(AnalyticsListener::onPowerConnectivityChanged)
                    }

                    Intent.ACTION_BATTERY_CHANGED -> {
                        // A missing level reads as 0 and a missing scale as 100.
                        val level = data.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                        val scale = data.getIntExtra(BatteryManager.EXTRA_SCALE, 100)

                        // For example level 45 on scale 50 gives 45*100/50 = 90; the result is
                        // clamped to 0..100, and battery changes are published only when the
                        // percent differs.
                        batteryPercent = (level * 100 / scale).coerceIn(0, 100)

                        if (snapshot.battery != batteryPercent) {
                            updateSnapshot(snapshot.copy(battery = batteryPercent))
                            publish(AnalyticsListener::onBatteryChanged)
                        }
                    }

                    Intent.ACTION_POWER_CONNECTED -> {
                        powerConnected = true
                        updateSnapshot(snapshot.copy(power = true))
                        publish(AnalyticsListener::onPowerConnectivityChanged)
                    }
                }
            }
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so its last value can reach the receiver
        // right after registration.
        val filter = IntentFilter().apply {
            addAction(ACTION_VOLUME_CHANGED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }

        // Must be matched by unregisterReceiver in release; this is the last step of init, after
        // progressUpdater has been assigned.
        context.registerReceiverCompat(progressUpdater, filter, Context.RECEIVER_EXPORTED)
    }

    /**
     * Returns whether the listener was newly added; listeners receive only events published after
     * they are added.
     */
    fun addAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return listeners.add(analyticsListener)
    }

    fun removeAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return listeners.remove(analyticsListener)
    }

    /**
     * Meant to be called periodically; a progress event is sent only while the player state is
     * PLAYING.
     */
    fun heartbeat() {
        if (player.state == PrismPlayer.State.PLAYING) {
            publish { listener, snippet -> listener.onProgress(snippet) }
        }
    }

    fun onAdError(error: AdErrorEvent) {
        publish { listener, snippet -> listener.onAdError(snippet, error) }
    }

    /**
     * Each event type picks its listener callback here; some branches also update the snapshot or
     * counters before publishing so that the published snippet includes the change.
     */
    fun onAnalyticsEvent(event: AnalyticsEvent) {
        when (event) {
            is PlayerEvent2.SegmentLoaded -> {
                updateSnapshot(snapshot.copy(bandwidth = event.endMs))
                publish { listener, snippet -> listener.onBandwidthEstimate(snippet, event.endMs) }
            }

            is PlayerEvent2.TrackSelected -> {
                // Forwarded only when the selected track has codecs; see
                // onDecoderInputFormatChanged.
                onDecoderInputFormatChanged(event.track)
            }

            is PlayerEvent2.Position -> {
                publish { listener, snippet -> listener.onDroppedVideoFrames(snippet, event.trackIndex, event.positionMs) }
            }

            is PlayerEvent2.ManifestLoadCompleted -> {
                // A manifest load without load info publishes nothing.
                event.loadInfo?.let { loadInfo ->
                    notifyDataLoadCompleted(true, loadInfo)
                }
            }

            is PlayerEvent2.MediaLoadCompleted -> {
                event.eventInfo.let { loadInfo ->
                    // Data served by a local proxy is not counted as downloaded bytes.
                    if ((loadInfo.uri.scheme != "http" || loadInfo.uri.host != "localhost") &&
                        loadInfo.bytesLoaded > 0L
                    ) {
                        mediaBytes += loadInfo.bytesLoaded.toULong()
                    }
                    notifyDataLoadCompleted(false, loadInfo)
                }
                // Checked against the segment info the snapshot already holds; without segment
                // info no slow-loading event is sent.
                if (isSlowLoading(snapshot.segmentInfo, event.eventInfo.loadDurationMs)) {
                    event.eventInfo.let { loadInfo ->
                        publish { listener, snippet -> listener.onSlowLoading(snippet, loadInfo) }
                    }
                }
            }

            is PlayerEvent2.MediaLoadCanceled -> {
                publish { listener, snippet -> listener.onLoadCanceled(snippet, event) }
            }

            is PlayerEvent2.AudioUnderrun -> {
                publish { listener, snippet -> listener.onAudioUnderrun(snippet, event) }
            }

            is PlayerEvent2.MediaLoadFailed -> {
                // The buffered duration reported with the failure replaces the computed one while
                // this event is published; without event info the sentinel keeps the computed
                // value.
                bufferedDurationOverride = event.eventInfo?.totalBufferedDurationMs ?: TIME_UNSET
                publish { listener, snippet -> listener.onLoadFailed(snippet, event) }
                // Restored right after publishing so that later snapshots compute the buffered
                // duration from the player again.
                bufferedDurationOverride = TIME_UNSET
            }

            is PlayerEvent2.AdError -> {
                onAdError(event.adErrorEvent)
            }

            is PlayerEvent2.TrackSelectionChanged -> {
                publish { listener, snippet -> listener.onTrackSelectionChanged(snippet, event) }
            }

            is PlayerEvent2.Warning -> {
                publish { listener, snippet -> listener.onWarning(snippet, event) }
            }

            is PlayerEvent2.Retried -> {
                publish { listener, snippet -> listener.onRetried(snippet, event) }
            }

            is PlayerEvent2.DecoderInitialized -> {
                publish { listener, snippet ->
                    listener.onDecoderInitialized(snippet, event.index, event.decoderName, event.initTimeMs)
                }
            }

            is PlayerEvent2.BitrateSwitched -> {
                publish { listener, snippet -> listener.onBitrateSwitched(snippet, event) }
            }

            // The dispatch classes of these events (the player's load start, the
            // downstream track segment, the loudness normalizer, pumping, the manifest).
            is PlayerEvent2.MediaLoadStarted -> publish(DataLoadStartedDispatch(event))

            is PlayerEvent2.TrackSegment -> publish(DownstreamChangedDispatch(event))

            is PlayerEvent2.AudioNormalization -> publish(NormalizerConfiguredDispatch(event))

            is PlayerEvent2.Speed -> publish(PumpingDetectedDispatch(event))

            is PlayerEvent2.ManifestLoaded -> publish(ManifestChangedDispatch(event))

            // The live position and wall-clock time a live player reports (LivePlayer).
            is PlayerEvent2.Interval -> publish(LiveTimeUpdatedDispatch(event))

            is PlayerEvent2.Range2 -> publish(ClippingLoadedDispatch(event))

            is PlayerEvent2.BufferStatus -> {
                publish { listener, snippet -> listener.onLiveLatencyMeasured(snippet, event) }
            }

            else -> {
                // Events that reach this branch may update the snapshot first, and all of them are
                // still forwarded through onUndeliveredAnalyticsEvent below.
                if (event is PlayerEvent2.ContentProtectionEvent) {
                    updateSnapshot(snapshot.copy(currentContentProtection = event.contentProtection))
                } else if (event is PlayerEvent2.Command) {
                    if (event is PlayerEvent2.Command.Message2) {
                        // A non-empty message sets p2pPlayback and replaces p2pVersion; a null or
                        // empty one clears p2pPlayback but keeps the previous p2pVersion.
                        val sessionId = event.message
                        updateSnapshot(
                            snapshot.copy(
                                p2pVersion = if (!sessionId.isNullOrEmpty()) sessionId else snapshot.p2pVersion,
                                p2pPlayback = !sessionId.isNullOrEmpty(),
                                p2pActive = event.dismissible,
                                p2pEnabled = event.persistent
                            )
                        )
                    } else if (event is PlayerEvent2.Command.SourcedCommand) {
                        val result = event.action
                        // Only positive delay values of a DelayAction are added, split by source;
                        // any other source or action changes no counter.
                        if (result is PlayerEvent2.Command.Action.DelayAction && result.delayMs > 0L) {
                            when (event.source) {
                                PlayerEvent2.Command.Source2.DefaultSource -> {
                                    primaryBytes += result.delayMs.toULong()
                                }

                                PlayerEvent2.Command.Source2.AlternateSource -> {
                                    secondaryBytes += result.delayMs.toULong()
                                }

                                else -> Unit
                            }
                        }
                    }
                }
                // Runs after the snapshot updates above, so the forwarded event's snippet already
                // reflects them.
                publish { listener, snippet -> listener.onUndeliveredAnalyticsEvent(snippet, event) }
            }
        }
    }

    /**
     * Only PREPARING is handled; it opens a quality change that onPlayerStateChanged later
     * completes on PLAYING or PAUSED, or reports as failed on ERROR.
     */
    fun onInternalPlayerStateChanged(state: Player.State) {
        Logger.error(TAG, "onInternalPlayerStateChanged : $state")
        when (state) {
            Player.State.PREPARING -> {
                isInternalPreparing = true
                isRebuffering = false
                publish { listener, snippet -> listener.onQualityChangeStarted(snippet) }
            }

            else -> Unit
        }
    }

    /**
     * Both contentMedia and originalMedia start as the loaded media; each listener receives both
     * onInit overloads, the second with the player.
     */
    fun onLoaded(media: Media) {
        updateSnapshot(snapshot.copy(contentMedia = media, originalMedia = media))
        publish { listener, snippet ->
            listener.onInit(snippet)
            listener.onInit(snippet, player)
        }
    }

    fun onPlayerEvent(event: PlayerEvent) {
        // A TrackFormatChanged player event is converted and re-enters onAnalyticsEvent, so it
        // goes through the same branches as other analytics events; any other PlayerEvent type is
        // ignored here.
        if (event is PlayerEvent.InterceptedErrorEvent) {
            // The dispatch classes of this branch: a recovered error (retry) and an
            // intercepted one that is being retried.
            publish(if (event.retry) ErrorRecoveredDispatch(event) else InterceptErrorDispatch(event))
        } else if (event is PlayerEvent.Stalled) {
            // One Stalled event type serves both edges, and isStalled selects the start or end
            // callback.
            if (event.isStalled) {
                publish { listener, snippet -> listener.onStallStarted(snippet, event) }
            } else {
                publish { listener, snippet -> listener.onStallEnded(snippet, event) }
            }
        } else if (event is PlayerEvent.TrackFormatChanged) {
            // The segment durations that the slow-load check reads come with the manifest
            // (snapshot.segmentInfo); a track format carries none, and the snapshot has no HDR
            // flag, so a format change is only forwarded.
            onAnalyticsEvent(PlayerEvent2.TrackFormatChanged(event.format, event.trackType, event.reason))
        }
    }

    /**
     * Every state change publishes onPlayerStateChanged, and the when below may add a more
     * specific event for the new state.
     */
    fun onPlayerStateChanged(previousState: PrismPlayer.State, state: PrismPlayer.State) {
        Logger.error(TAG, "onPlayerStateChanged : previousState - $previousState / state - $state")
        // The tracker is updated before the snapshot so watching time accounts for the state being
        // left.
        flowTracker.update(state, player.isPlayingAd())
        // The new state goes into the snapshot before publishing so the snippet shows it.
        updateSnapshot(snapshot.copy(playerState = state))
        publish { listener, snippet -> listener.onPlayerStateChanged(snippet, state, player.getError()) }

        when (state) {
            // LOADING stores the initial position (0 when the source gives none), the wall-clock
            // start and the elapsed-clock start; the last one starts realTimeMs and enables
            // onReset.
            PrismPlayer.State.LOADING -> {
                updateSnapshot(
                    snapshot.copy(
                        initialPosition = player.source?.initialPosition ?: 0L,
                        startTimeMs = System.currentTimeMillis()
                    )
                )
                loadingStartedAt = Clocks.elapsedMillis()
            }

            PrismPlayer.State.BUFFERING -> {
                publish { listener, snippet -> listener.onBufferingStarted(snippet, isRebuffering) }
            }

            PrismPlayer.State.LOADED -> {
                updateSnapshot(snapshot.copy(currentVideoTrack = player.videoTrack))
            }

            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED -> {
                // Buffering is reported as completed only when the previous state was BUFFERING,
                // with the same rebuffering flag the start used.
                if (previousState == PrismPlayer.State.BUFFERING) {
                    publish { listener, snippet -> listener.onBufferingCompleted(snippet, isRebuffering) }
                }
                // After play or pause resumes, the next buffering counts as rebuffering again.
                isRebuffering = true
                if (isInternalPreparing) {
                    isInternalPreparing = false
                    publish { listener, snippet -> listener.onQualityChangeCompleted(snippet) }
                }
            }

            PrismPlayer.State.ERROR -> {
                // An error during a quality change is reported only as a quality-change error, and
                // isInternalPreparing stays set until the next PLAYING or PAUSED state or a reset.
                if (isInternalPreparing) {
                    publish { listener, snippet -> listener.onQualityChangeError(snippet, player.getError()) }
                } else {
                    // The previous state picks the error kind: LOADING or INITIAL_BUFFERING gives
                    // a load error, BUFFERING a buffering error, and any other state a general
                    // player error.
                    when (previousState) {
                        PrismPlayer.State.LOADING,
                        PrismPlayer.State.INITIAL_BUFFERING -> {
                            publish { listener, snippet -> listener.onLoadError(snippet, player.getError()) }
                        }

                        PrismPlayer.State.BUFFERING -> {
                            publish { listener, snippet ->
                                listener.onBufferingError(snippet, isRebuffering, player.getError())
                            }
                        }

                        else -> {
                            publish { listener, snippet -> listener.onPlayerError(snippet, player.getError()) }
                        }
                    }
                }
            }

            else -> Unit
        }
    }

    fun onTimelineChanged() {
        // The previous snapshot is the one for the other side of the switch: when an ad now plays
        // it is the last content snapshot, otherwise the last ad snapshot; a missing one is
        // replaced by an empty snippet with the matching isAd flag.
        val playingAd = player.isPlayingAd()
        val previousSnapshot = if (playingAd) {
            lastContentSnapshot ?: EventSnippet()
        } else {
            lastAdSnapshot ?: EventSnippet(isAd = true)
        }
        // Content protection is cleared on each timeline change and is set again only by a later
        // ContentProtectionEvent.
        updateSnapshot(snapshot.copy(currentContentProtection = null))
        // The tracker is updated with the new ad status so watching time follows the switch.
        flowTracker.update(player.state, playingAd)
        publish { listener, snippet -> listener.onTimelineChanged(previousSnapshot, snippet) }
    }

    fun onVolumeChanged(volume: Float) {
        // A player volume of 0.37 becomes 37; toInt truncates, so 0.999 becomes 99.
        updateSnapshot(snapshot.copy(volume = (100.0f * volume).toInt()))
        publish { listener, snippet -> listener.onVolumeChanged(snippet) }
    }

    /**
     * Call once when the collector is no longer needed; after this no listener is registered and
     * the player no longer calls back.
     */
    fun release() {
        Logger.error(TAG, "release")
        // Reset comes first so that its onReset publish is issued while listeners are still
        // registered.
        reset(false)
        context.unregisterReceiver(progressUpdater)
        instabilitySubscription?.dispose()
        instabilitySubscription = null
        // onRelease is issued before the listener set is cleared and the player listener is
        // removed.
        publish { listener, snippet -> listener.onRelease(snippet) }
        listeners.clear()
        player.removeEventListener(this)
    }

    /**
     * Clears per-media state between contents while keeping the view and device settings; skip is
     * passed through to onReset.
     */
    fun reset(skip: Boolean) {
        Logger.error(TAG, "reset" + if (skip) ": skip" else "")
        // onReset is published only if a LOADING state was seen since the last reset.
        if (loadingStartedAt > 0L) {
            publish { listener, snippet -> listener.onReset(snippet, skip) }
        }
        lastAdSnapshot = null
        lastContentSnapshot = null
        // The fresh snapshot keeps the view settings from the old one and takes volume, power and
        // battery from the fields, because the receiver may have updated those after the last
        // snapshot copy.
        updateSnapshot(
            EventSnippet().copy(
                playMode = snapshot.playMode,
                screenMode = snapshot.screenMode,
                viewMode = snapshot.viewMode,
                playAction = snapshot.playAction,
                viewportWidth = snapshot.viewportWidth,
                viewportHeight = snapshot.viewportHeight,
                scaleBias = snapshot.scaleBias,
                systemVolume = volumeLevel,
                currentPage = snapshot.currentPage,
                displayMode = snapshot.displayMode,
                power = powerConnected,
                battery = batteryPercent
            )
        )
        loadingStartedAt = 0L
        isInternalPreparing = false
        isRebuffering = true
        // The tracker and byte counters start from zero, so watching time and download bytes of
        // the next media are not mixed with the previous one.
        flowTracker.reset()
        mediaBytes = 0u
        primaryBytes = 0u
        secondaryBytes = 0u
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        // The pixel aspect ratio is stored together with the size so the published snippet
        // describes the whole frame shape; the rotation argument is not stored.
        updateSnapshot(
            snapshot.copy(
                videoWidth = width,
                videoHeight = height,
                pixelWidthHeightRatio = pixelWidthHeightRatio
            )
        )
        publish { listener, snippet -> listener.onVideoSizeChanged(snippet) }
    }

    override fun onRenderedFirstFrame() {
        Logger.error(TAG, "onRenderedFirstFrame : wt - ${flowTracker.elapsedTime}")
        publish { listener, snippet -> listener.onRenderedFirstFrame(snippet) }
    }

    override fun onVideoTrackChanged(videoTrack: VideoQuality2) {
        updateSnapshot(snapshot.copy(currentVideoTrack = videoTrack))
        publish { listener, snippet -> listener.onVideoTrackChanged(snippet) }
    }

    override fun onAudioTrackChanged(audioTrack: AudioTrack2) {
        updateSnapshot(snapshot.copy(currentAudioTrack = audioTrack))
        publish { listener, snippet -> listener.onAudioTrackChanged(snippet) }
    }

    override fun onMultiTrackChanged(multiTrack: MultiTrack) {
        updateSnapshot(snapshot.copy(currentTrack = multiTrack))
        publish { listener, snippet -> listener.onMultiTrackChanged(snippet) }
    }

    override fun onSeekStarted(position: Long, lastPosition: Long, isSeekByUser: Boolean) {
        Logger.error(
            TAG,
            "onSeekStarted : position - $position, lastPosition - $lastPosition / isSeekByUser - $isSeekByUser"
        )
        // Any seek clears the rebuffering flag, so buffering caused by a seek is reported as
        // initial buffering.
        isRebuffering = false
        // Only user seeks mark the snapshot as seeking and publish; other seeks only affect the
        // rebuffering flag.
        if (isSeekByUser) {
            updateSnapshot(snapshot.copy(isSeekingInProgress = true))
            publish { listener, snippet -> listener.onSeekStarted(snippet, position, lastPosition) }
        }
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        Logger.error(
            TAG,
            "onSeekFinished : position - $position / isSeekByUser - $isSeekByUser"
        )
        // Only user seeks clear isSeekingInProgress, matching onSeekStarted, which set it only for
        // user seeks.
        if (isSeekByUser) {
            updateSnapshot(snapshot.copy(isSeekingInProgress = false))
            publish { listener, snippet -> listener.onSeekFinished(snippet, position) }
        }
    }

    /**
     * Only the "LOG_MESSAGE" action with a LogEvent payload is routed into onAnalyticsEvent; any
     * other private event is ignored.
     */
    override fun onPrivateEvent(action: String, data: Any?) {
        if (action == "LOG_MESSAGE" && data is PlayerEvent2.LogEvent) {
            onAnalyticsEvent(data)
        }
    }

    override fun onLiveStatusChanged(status: LiveStatus, previousStatus: LiveStatus?) {
        updateSnapshot(snapshot.copy(liveStatus = status))
        publish { listener, snippet -> listener.onLiveStatusChanged(snippet) }
    }

    override fun onLiveMetadataChanged(metadata: Any) {
        publish { listener, snippet -> listener.onLiveMetadataChanged(snippet, metadata) }
    }

    override fun onMediaTextChanged(mediaText: MediaText?) {
        updateSnapshot(snapshot.copy(currentText = mediaText))
        publish { listener, snippet -> listener.onMediaTextChanged(snippet) }
    }

    override fun onPlaybackSpeedChanged(speed: Int) {
        // An unchanged speed returns early, so listeners see one event per real change.
        if (snapshot.playbackSpeed == speed) {
            return
        }

        updateSnapshot(snapshot.copy(playbackSpeed = speed))
        publish { listener, snippet -> listener.onPlaybackSpeedChanged(snippet) }
    }

    override fun onPlaybackParamsChanged(params: PlaybackParams, previousParams: PlaybackParams) {
        updateSnapshot(snapshot.copy(playbackParams = params))
        // The new params go into the snapshot, and the pair of old and new params is forwarded as
        // an AudioParamsChanged event through onUndeliveredAnalyticsEvent.
        publish { listener, snippet ->
            listener.onUndeliveredAnalyticsEvent(snippet, PlayerEvent2.AudioParamsChanged(previousParams, params))
        }
    }

    override fun onAdEvent(event: AdEvent) {
        Logger.error(TAG, "onAdEvent : adEvent - ${event.adInfo} type = ${event.type}")
        publish { listener, snippet -> listener.onAdEvent(snippet, event) }
    }

    /**
     * Only the first LiveMetadata entry is used; the latency is stored without publishing and
     * reaches listeners with the next published snippet.
     */
    override fun onMetadataChanged(metadata: List<MetadataEntry>) {
        for (item in metadata) {
            if (item is LiveMetadata) {
                // Wall-clock now minus the metadata utc time; for example a utc value 1500 ms in
                // the past gives a latency of 1500.
                val delay = (System.currentTimeMillis() - item.utc).toInt()
                updateSnapshot(snapshot.copy(liveLatency = delay))
                break
            }
        }
    }

    /**
     * The two names are checked independently; a UI event is published only when its value is a
     * String.
     */
    override fun putExtra(name: String, value: Any?) {
        if (name == "prismplayer.ui.event") {
            val eventId = value as? String
            if (eventId != null) {
                publish { listener, snippet -> listener.onUserInteraction(snippet, eventId) }
            }
        }
        // A value that is not a String stores a null viewerInfo, and the change is published
        // either way.
        if (name == "/clientInfo/viewerInfo") {
            updateSnapshot(snapshot.copy(viewerInfo = value as? String))
            publish { listener, snippet -> listener.onViewerInfoChanged(snippet) }
        }
    }

    /**
     * These property setters share one pattern: an unchanged value returns early, otherwise the
     * snapshot is copied with the value and the matching listener callback is published.
     */
    override var currentPage: String?
        get() = snapshot.currentPage
        set(tag) {
            if (snapshot.currentPage == tag) {
                return
            }

            Logger.error(TAG, "currentPage = $tag")

            updateSnapshot(snapshot.copy(currentPage = tag))
            publish { listener, snippet -> listener.onCurrentPageChanged(snippet) }
        }

    override var displayMode: DisplayMode?
        get() = snapshot.displayMode
        set(displayMode) {
            if (snapshot.displayMode == displayMode) {
                return
            }

            Logger.error(TAG, "displayMode = $displayMode")

            updateSnapshot(snapshot.copy(displayMode = displayMode))
            publish { listener, snippet -> listener.onDisplayModeChanged(snippet) }
        }

    /**
     * Reading screenMode falls back to the guessed mode when none was set explicitly.
     */
    override var screenMode: ScreenMode?
        get() = snapshot.screenMode ?: snapshot.guessedScreenMode
        set(screenMode) {
            if (snapshot.screenMode == screenMode) {
                return
            }

            Logger.error(TAG, "screenMode = $screenMode")

            updateSnapshot(snapshot.copy(screenMode = screenMode))
            publish { listener, snippet -> listener.onScreenModeChanged(snippet) }
        }

    override var viewMode: ViewMode?
        get() = snapshot.viewMode
        set(viewMode) {
            if (snapshot.viewMode == viewMode) {
                return
            }

            Logger.error(TAG, "viewMode = $viewMode")

            updateSnapshot(snapshot.copy(viewMode = viewMode))
            publish { listener, snippet -> listener.onViewModeChanged(snippet) }
        }

    /**
     * Scale bias is an input of the screen-mode guess, so setting it also re-runs
     * guessAndPublishScreenMode after its own event.
     */
    override var scaleBias: Float?
        get() = snapshot.scaleBias
        set(scaleBias) {
            if (snapshot.scaleBias == scaleBias) {
                return
            }

            Logger.error(TAG, "scaleBias = $scaleBias")

            updateSnapshot(snapshot.copy(scaleBias = scaleBias))
            publish { listener, snippet -> listener.onScaleBiasChanged(snippet) }

            guessAndPublishScreenMode()
        }

    override var playMode: PlayMode?
        get() = snapshot.playMode
        set(playMode) {
            if (snapshot.playMode == playMode) {
                return
            }

            Logger.error(TAG, "playMode = $playMode")

            updateSnapshot(snapshot.copy(playMode = playMode))
            publish { listener, snippet -> listener.onPlayModeChanged(snippet) }
        }

    /**
     * Unlike the other setters, a play action change is stored in the snapshot without publishing
     * any event.
     */
    override var playAction: PlayAction?
        get() = snapshot.playAction
        set(playAction) {
            if (snapshot.playAction == playAction) {
                return
            }

            Logger.error(TAG, "playAction = $playAction")

            updateSnapshot(snapshot.copy(playAction = playAction))
        }

    /**
     * Watching time from the flow tracker, independent of realTimeMs, which counts from the last
     * LOADING state.
     */
    override val lastWatchingTime: Long
        get() = flowTracker.elapsedTime

    /**
     * Re-guesses the screen mode from play mode, view mode, scale bias and viewport; the guess is
     * stored only when it differs from the previous guess.
     */
    private fun guessAndPublishScreenMode() {
        val guessedScreenMode = ScreenModeResolver.guess(
            snapshot.playMode,
            snapshot.viewMode,
            snapshot.scaleBias,
            snapshot.viewportWidth,
            snapshot.viewportHeight
        )

        if (guessedScreenMode != snapshot.guessedScreenMode) {
            updateSnapshot(snapshot.copy(guessedScreenMode = guessedScreenMode))

            // A changed guess is published only while no explicit screenMode is set, because the
            // screenMode getter returns the explicit value when one exists, so listeners would see
            // no change.
            if (snapshot.screenMode == null) {
                publish { listener, snippet -> listener.onScreenModeChanged(snippet) }
            }
        }
    }

    /**
     * The load's buffered duration replaces the computed one only around this publish and is
     * restored to the sentinel right after it.
     */
    private fun notifyDataLoadCompleted(isManifest: Boolean, loadInfo: MediaLoadEventInfo) {
        bufferedDurationOverride = loadInfo.totalBufferedDurationMs
        publish { listener, snippet -> listener.onDataLoadCompleted(snippet, isManifest, loadInfo) }
        bufferedDurationOverride = TIME_UNSET
    }

    private fun onDecoderInputFormatChanged(inputFormat: QualityTrack?) {
        // Tracks whose codecs are unknown are not reported.
        if (inputFormat != null && inputFormat.codecs != null) {
            publish { listener, snippet -> listener.onDecoderInputFormatChanged(snippet, inputFormat) }
        }
    }

    /**
     * Every event goes through here; the dispatcher receives each listener together with the
     * refreshed snippet.
     */
    private fun publish(eventDispatcher: (AnalyticsListener, EventSnippet) -> Unit) {
        // The snapshot is refreshed inside the main-thread block, so listeners see the player
        // values as they are when the block runs.
        Schedulers.runOnMainThread {
            val current = refreshSnapshot()
            // All listeners of one publish receive the same snippet, first through
            // onUpdateSnapshot and then through the event callback.
            listeners.forEach {
                it.onUpdateSnapshot(current)
                eventDispatcher.invoke(it, current)
            }
        }
    }

    // Remembers the last ad and content snapshots so a timeline change can report the previous one.
    private fun updateSnapshot(updatedSnapshot: EventSnippet) {
        // The outgoing snapshot is filed by its own isAd flag, so lastAdSnapshot and
        // lastContentSnapshot hold the newest snapshot of each kind that was replaced.
        if (snapshot.isAd) {
            lastAdSnapshot = snapshot
        } else {
            lastContentSnapshot = snapshot
        }
        snapshot = updatedSnapshot
    }

    // Once playback has finished, the player values of the snapshot are kept as they were.
    private fun refreshSnapshot(): EventSnippet {
        // The core player may be absent; each field below then falls back to the PrismPlayer value
        // or to the stored snapshot.
        val corePlayer = corePlayerProvider.invoke()
        // Either the player or the stored state being FINISHED counts as finished.
        val finished = player.state == PrismPlayer.State.FINISHED ||
                snapshot.playerState == PrismPlayer.State.FINISHED

        // Zero until a LOADING state has set loadingStartedAt.
        val elapsedTime = if (loadingStartedAt > 0L) Clocks.elapsedMillis() - loadingStartedAt else 0L
        // Precedence: a finished snapshot keeps its duration; during an ad the core player's
        // duration wins; then a positive content duration; otherwise the media duration clamped at
        // 0, or 0 without media. A negative result is clamped to 0.
        val duration = when {
            finished -> snapshot.durationMs
            player.isPlayingAd() -> corePlayer?.duration ?: player.duration
            player.contentDuration > 0L -> player.contentDuration
            else -> player.media?.let { it.durationInMsec.coerceAtLeast(0L) } ?: 0L
        }.coerceAtLeast(0L)
        val currentPosition = corePlayer?.currentPosition ?: player.currentPosition
        // After finishing, a position of 0 or less keeps the last stored position; before
        // finishing any value is taken.
        val position = currentPosition.takeIf { !finished || it > 0L } ?: snapshot.currentPositionMs
        val bufferedPosition = if (finished) snapshot.bufferedPositionMs else player.bufferedPosition
        // The sentinel means no load event is being published, so the buffered duration is
        // computed.
        var bufferedDuration = bufferedDurationOverride
        if (bufferedDuration == TIME_UNSET) {
            bufferedDuration = if (finished) {
                snapshot.bufferedDurationMs
            } else {
                // For example a buffered position of 30000 ms and a current position of 12000 ms
                // give a buffered duration of 18000 ms.
                player.bufferedPosition - player.currentPosition
            }
        }
        val liveLatency = snapshot.liveLatency
        val mediaStream = if (finished) snapshot.currentStream else corePlayer?.selectedTrack
        val playbackParams = if (finished) snapshot.playbackParams else corePlayer?.playbackParams
        val isAd = if (finished) snapshot.isAd else player.isPlayingAd()
        val castInfo = if (finished) snapshot.castDevice else player.castSession
        // The engine version is read from the core player only while it exists and playback has
        // not finished; otherwise the stored value stays.
        val engineVersion = if (!finished && corePlayer != null) {
            corePlayer.getExtra("PlayablePlayer.EXTRA_ENGINE_VERSION") as? String
        } else {
            snapshot.engineVersion
        }

        // maxOf keeps each download total from going down between refreshes; because reset clears
        // both the counters and the snapshot, the totals restart from zero after a reset.
        updateSnapshot(
            snapshot.copy(
                realTimeMs = elapsedTime,
                watchingTimeMs = flowTracker.elapsedTime,
                durationMs = duration,
                currentPositionMs = position,
                bufferedPositionMs = bufferedPosition,
                bufferedDurationMs = bufferedDuration,
                liveLatency = liveLatency,
                currentStream = mediaStream,
                playbackParams = playbackParams,
                isAd = isAd,
                viewportWidth = viewportSize?.width ?: snapshot.viewportWidth,
                viewportHeight = viewportSize?.height ?: snapshot.viewportHeight,
                castDevice = castInfo,
                timeShift = player.timeShift,
                engineVersion = engineVersion,
                p2pCdnDownloadBytes = maxOf(primaryBytes, snapshot.p2pCdnDownloadBytes),
                p2pPeerDownloadBytes = maxOf(secondaryBytes, snapshot.p2pPeerDownloadBytes),
                playerDownloadBytes = maxOf(mediaBytes, snapshot.playerDownloadBytes)
            )
        )
        // The stored snapshot is returned, so it and the snippet passed to listeners are the same
        // object.
        return snapshot
    }

    // A load counts as slow when it takes longer than the segment duration times SLOW_LOADING_RATIO.
    private fun isSlowLoading(
        formatInfo: SegmentInfoSnapshot?,
        loadDurationMs: Long?
    ): Boolean {
        if (formatInfo == null) {
            return false
        }

        // A missing, zero or negative load duration never counts as slow.
        val loadDuration = loadDurationMs?.takeIf { it > 0L } ?: return false
        var segmentDurationMs = formatInfo.segmentDuration.coerceAtLeast(0L)
        // A missing part duration counts as 0, so the segment duration is used.
        val targetDurationMs = formatInfo.partDuration ?: 0L
        // A positive part duration (low-latency HLS loads parts) takes precedence over the
        // segment duration.
        if (targetDurationMs > 0L) {
            segmentDurationMs = targetDurationMs
        }
        if (segmentDurationMs <= 0L) {
            return false
        }

        // For example a 4000 ms segment gives a limit of 4000 * 1.8 = 7200 ms, so an 8000 ms load
        // is slow and a 7000 ms load is not; a 1000 ms part lowers the limit to 1800 ms.
        return segmentDurationMs * SLOW_LOADING_RATIO < loadDuration
    }

    companion object {
        private const val TAG = "AnalyticsCollector"

        /**
         * Multiplier applied to the segment or part duration in isSlowLoading.
         */
        private const val SLOW_LOADING_RATIO = 1.8f

        /**
         * Sentinel for bufferedDurationOverride meaning that no override is active.
         */
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Broadcast action the receiver handles for system volume changes.
         */
        private const val ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"
    }
}

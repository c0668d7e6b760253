/*
 * Drives playback of one media source at a time: loadSource picks a session listener and a
 * MediaLoader2, loads and filters the Media, builds a layered Player for it, and turns that
 * player's events into PrismPlayer states and listener callbacks. Control passes from loadSource
 * through reset and loadMedia to onStart and onLoaded, which enter LOADED; onStateTransition then
 * calls prepareAfterLoaded, or play calls prepareInternal, and later PlayerEvent callbacks feed
 * onPlayerStateChanged. Nearly every operation goes through getActivePlayer, which can return the
 * previous player while a PlayerTransition is pending. Three CompositeDisposable groups hold the
 * load and live-status subscriptions, the heartbeat, and the workaround monitor. reset clears
 * nearly all per-media state, so reload must save and restore what it keeps.
 */
package com.naver.prismplayer.player

import android.graphics.Point
import android.os.SystemClock
import android.view.Surface
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.DefaultPlaybackSession
import com.naver.prismplayer.Feature
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.LifecycleObserver
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PlayerConfigFactory
import com.naver.prismplayer.PlaybackRecord
import com.naver.prismplayer.PrismPlayerListener
import com.naver.prismplayer.PlayerObserver
import com.naver.prismplayer.analytics.AnalyticsCollector
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.videoadvertise.AdInfo2
import com.naver.prismplayer.createPeerNetworkErrorInterceptor
import com.naver.prismplayer.createPeerNetworkPlayerFactory
import com.naver.prismplayer.getExtraInfo
import com.naver.prismplayer.getPeerNetworkErrorInterceptorClass
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.hasP2p
import com.naver.prismplayer.live.DebugLiveProvider
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.TimeMachineLiveProvider
import com.naver.prismplayer.live.bindPlayer
import com.naver.prismplayer.live.destructureLiveExtra
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.metadata.LiveExtraMetadata
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.MetadataLoader
import com.naver.prismplayer.metadata.addMetadata
import com.naver.prismplayer.net.CookieManager
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.quality.toVideoQuality
import com.naver.prismplayer.player.quality.trackSelectionOf
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.addCancelable
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.observeMain
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdEventListener
import com.naver.prismplayer.videoadvertise.AdRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class PrismPlayerImpl : BasePrismPlayer() {

    companion object {
        private const val TAG2 = "PrismPlayer"
        /**
         * Period of the progress heartbeat started in loadSource; the first tick fires after 1 ms,
         * then one every 1000 ms on the main thread.
         */
        private const val HEARTBEAT_MS = 1000L
    }

    /**
     * Session listener chosen in loadSource; it receives media changed, prepared, stopped and
     * error callbacks, and onStop nulls it, which is why reload saves and restores it.
     */
    @VisibleForTesting
    var activeSession: PrismPlayerListener? = null

    /**
     * Last priority passed by the PLAYER_PRIORITY action; starting at Int.MAX_VALUE means a first
     * request of any other value notifies the session.
     */
    private var playerPriority = Int.MAX_VALUE

    /**
     * True between onStart and onStop; while set, liveProvider cannot be replaced, and a newly set
     * metadataSource starts loading at once if media is present.
     */
    private var sessionStarted = false

    /**
     * The player built for the current media; null after reset or prepareTransition, and then
     * getActivePlayer may fall back to transitionPlayer.
     */
    private var player: Player? = null

    /**
     * Makes onPlayStarted fire once per load: set on the first PAUSED or PLAYING state and cleared
     * by reset.
     */
    private var stateHandled = false

    /**
     * Set true by setSeekPosition, read when the seek-started event arrives and cleared by the
     * seek-finished event, so a seek not begun through seekTo reports byUser false.
     */
    private var seeking = false

    private var analyticsCollector: AnalyticsCollector? = null

    /**
     * Metadata gathered from the metadata loader, player metadata events and live extra data;
     * exposed through metadata and cleared by reset.
     */
    private val metadataEntries = ArrayList<MetadataEntry>()

    /**
     * Snapshot saved by suspend and consumed by resume; while it is set, another suspend returns
     * null instead of overwriting it.
     */
    private var suspendSnapshot: PlayerSnapshot? = null

    /**
     * Holds the load subscription plus the live-status and lifecycle subscriptions; cleared when a
     * load completes or fails, by stopPlayer(true, ...) and before a live restart, and disposed in
     * release.
     */
    private val loadDisposables = CompositeDisposable()
    /**
     * Holds the heartbeat interval; cleared by reset, so ticks stop until the next loadSource.
     */
    private val liveDisposables = CompositeDisposable()
    /**
     * Holds the workaround monitor created in init; disposed only in release.
     */
    private val castDisposables = CompositeDisposable()

    /**
     * Selected tracks for the current media; onLoaded seeds video and audio from findBaseTracks
     * and the multi track from the default one, and prepareInternal reads all of them to build the
     * track selection.
     */
    private var videoTrackInternal: VideoQuality2? = null
    private var audioTrackInternal: AudioTrack2? = null
    private var textTrackInternal: MediaText? = null
    private var multiTrackInternal: MultiTrack? = null

    /**
     * The source being played; MediaSource2.EMPTY stands for none, and source maps it to null.
     */
    private var currentSource: MediaSource2 = MediaSource2.EMPTY

    /** 미디어 및 재생관련 정보를 설정  */
    private var loader: MediaLoader2? = null

    /**
     * Held weakly so a disconnected device is not kept alive; castSession reads through this
     * reference.
     */
    private var castSessionRef: WeakReference<Cast.CastDevice>? = null

    /**
     * Requested live latency mode; sent to each new player in onLoaded, updated from player
     * latency events, and set back to REDUCED_LATENCY by reset.
     */
    private var liveLatencyModeInternal = LiveLatencyMode.REDUCED_LATENCY

    /**
     * Surface last applied through setSurfaceInternal; getCurrentSurface falls back to it when the
     * active player has none.
     */
    private var defaultSurface: Surface? = null
    /**
     * Surface held back while video is disabled; restored when video is enabled again.
     */
    private var savedSurface: Surface? = null
    private var videoDisabled = false

    /**
     * Last viewport size, with negatives clamped to 0; replayed to every newly created player in
     * onLoaded.
     */
    private val viewportSize = Point()

    /**
     * 실시간 스트리밍 대기 상태
     */
    private var liveStatusPending: LiveStatus? = null

    /**
     * Transition taken from playerConfig in prepareTransition; stays non-null until its start
     * callback completes or cancelTransition stops it.
     */
    private var pendingTransition: PlayerTransition? = null
    /**
     * The previous player kept while the next media loads; handed to the transition in
     * startTransition or released by cancelTransition.
     */
    private var transitionPlayer: Player? = null

    /**
     * Maps a command name to the elapsedRealtimeNanos of its last call, written by updateLastTime;
     * prepareAfterLoaded compares these times to order play, pause and load.
     */
    private val eventTimes = mutableMapOf<String, Long>()

    /**
     * Factory given by the PLAYER_FACTORY action; when set, createPlayer wraps it instead of the
     * built-in base chain.
     */
    private var playerFactory: Player.PlayerFactory? = null

    /**
     * Set once by release; after that, loadMedia fails with an exception instead of loading.
     */
    private var released = false

    /**
     * A start position asked for before the media is prepared (reload(position), the media's own start
     * position); -1 when none.
     */
    private var initialPosition = -1L

    /** The player is rendering content: paused, playing or buffering. */
    private val isRendering: Boolean
        get() = state.isReady

    /**
     * 렌더러 비활성화 여부 (트랙 타입: 0 비디오, 1 오디오, 2 자막, 3 멀티트랙)
     */
    private val rendererFlags = ConcurrentHashMap<Int, Boolean>()

    /**
     * 캐스트 이벤트 수신
     */
    private val castListener = object : Cast.CastEventListener {
        // Connected and Disconnected switch the cast session, and errors are reported; other cast
        // events are ignored.
        override fun onCastEvent(castEvent: CastEvent) {
            when (castEvent) {
                is CastEvent.Connected -> setCastSession(castEvent.castDevice)
                is CastEvent.Disconnected -> setCastSession(null)
                is CastEvent.Error -> onCastError(castEvent.throwable)
                else -> {}
            }
        }
    }

    /**
     * Media after onFinalizeMedia filtering; set in onLoaded and cleared by reset.
     */
    override var media: Media? = null
        private set

    /**
     * Copied into a CopyOnWriteArraySet in onLoaded; it gates casting and stays null until media
     * has loaded.
     */
    override var features: Set<Feature>? = null
        private set

    override var videoTrackGroups: List<TrackGroup<VideoQuality2>> = emptyList()
        private set

    override var audioTrackGroups: List<TrackGroup<AudioTrack2>> = emptyList()
        private set

    /**
     * Becomes true at the first non-ad rendered frame or the first PAUSED/PLAYING state outside an
     * ad, and stays true until reset.
     */
    override var isPlayingContent = false
        private set

    override var playWhenReady = false
        private set(value) {
            field = value
            // Only in the background does playWhenReady drive the live provider's pause flag; in
            // the foreground, the lifecycle subscription in checkAndSubscribeLiveStatus keeps it
            // unpaused.
            if (LifecycleObserver.lifecycle.isInBackground) {
                liveProvider?.paused = !value
            }
        }

    override var audioProcessors: Array<AudioProcessor2.AudioProcessorFactory>? = null

    override val metadata: MutableList<MetadataEntry>
        get() = metadataEntries

    init {
        // The collector gets a lambda rather than a player, so it reads whichever player
        // getActivePlayer returns each time it calls it.
        analyticsCollector = AnalyticsCollector(context, this) { getActivePlayer() }
        if (isWorkaroundMonitorEnabled()) {
            // Kept in castDisposables, so it is disposed in release.
            castDisposables.addDisposable(WorkaroundMonitor(context, this))
        }
        // The cast listener is removed in release, and PlayerObserver is unregistered there.
        CastHelper.addListener(castListener)
        PlayerObserver.register(this)
        PlaybackRecord.PlayerRecord(this).register()
    }

    /**
     * The video track if one is chosen, else the audio track; its display name tells the live
     * provider the current quality.
     */
    private fun getActiveTrack(): QualityTrack? = videoTrack ?: audioTrackInternal

    /**
     * Stream chosen by the active player; isSpeedAdjustable falls back to the media's first stream
     * when this is null.
     */
    private fun getCurrentStream(): MediaStream? = getActivePlayer()?.selectedTrack

    /**
     * Long.MIN_VALUE for a command never recorded, so it loses every comparison in
     * prepareAfterLoaded.
     */
    private fun getLastEventTime(command: String) = eventTimes[command] ?: Long.MIN_VALUE

    private fun nowNanos() = SystemClock.elapsedRealtimeNanos()

    /**
     * Returns transitionPlayer only when the main player is null, a transition is pending and the
     * state is rendering, so queries reach the old player while it is still the one shown.
     */
    private fun getActivePlayer(): Player? =
        if (player == null && pendingTransition != null && isRendering) transitionPlayer else player

    /**
     * Prefers the active player's own surface; defaultSurface only matters when that is null.
     */
    private fun getCurrentSurface(): Surface? = getActivePlayer()?.surface ?: defaultSurface

    /**
     * While rendering, live media reports the window start as position and a fixed constant as
     * buffered position, and gives a duration only for time-machine media; other media report
     * current, total and buffered positions. When not rendering but finished, one last progress
     * sends the player's duration as both position and total, with buffered 0.
     */
    private fun heartbeat(finished: Boolean = false) {
        if (isRendering) {
            analyticsCollector?.heartbeat()
            val media = media
            val position: Long
            val totalDuration: Long
            val bufferedPosition: Long
            if (media != null && media.isLive) {
                position = getWindowStart()
                bufferedPosition = -9223372036854775807L
                totalDuration = if (this.media?.mediaMeta?.isTimeMachine == true) {
                    duration
                } else {
                    -9223372036854775807L
                }
            } else {
                position = currentPosition
                totalDuration = duration
                bufferedPosition = this.bufferedPosition
            }
            notifyListeners { onProgress(position, totalDuration, bufferedPosition) }
        } else if (finished) {
            val finalDuration = getActivePlayer()?.duration ?: 0L
            notifyListeners {
                onProgress(finalDuration, finalDuration, 0L)
            }
        }
    }

    private fun isTransitioning() = pendingTransition != null

    /**
     * Does nothing without a loader. The loaded media is given the source's extra info in
     * mediaMeta when getExtraInfo returns some, then delivered on the main thread.
     */
    private fun loadMedia(remote: Boolean = false, reset: Boolean = false) {
        val loader = loader ?: return
        if (released) {
            fail(PrismPlayerException.createForLoad(IllegalStateException("Player Released")))
            return
        }
        val params = MediaLoader2.Parameter(remote, reset)
        loadDisposables.addDisposable(
            loader.load(currentSource, params)
                .map { media ->
                    getExtraInfo(currentSource)?.let {
                        media.toBuilder()
                            .setMediaMeta(media.mediaMeta.copy(extraInfo = it))
                            .build()
                    } ?: media
                }
                .observeMain()
                .subscribe(
                    { media ->
                        loadDisposables.clear()
                        // loadDisposables was cleared just above, so only subscriptions that
                        // onLoaded adds remain. onStart must run before onLoaded: it wraps
                        // liveProvider for time-machine media and sets sessionStarted, and the
                        // liveProvider setter refuses changes once sessionStarted is true.
                        val finalMedia = onFinalizeMedia(media)
                        onStart(finalMedia)
                        onLoaded(finalMedia)
                    },
                    { throwable ->
                        loadDisposables.clear()
                        // Load failures go straight to the ERROR state, without onPlayerError and
                        // its expiry check.
                        onLoadFailed(throwable)
                    }
                )
        )
    }

    /**
     * Stamps the command in eventTimes and logs the message when it is non-null; the public
     * commands call this first.
     */
    private fun updateLastTime(command: String, message: String?) {
        eventTimes[command] = nowNanos()
        if (message != null) {
            Logger.error(TAG2, "$command: $message")
        }
    }

    /**
     * Reports only when the current media enables MEDIA_CAST; otherwise cast errors are dropped.
     */
    private fun onCastError(e: Throwable) {
        if (features?.contains(Feature.MEDIA_CAST) == true) {
            PlayerErrorCode.Cast.UNSPECIFIED
                .toException(message = "Cast failed. " + e.message, cause = e)
                .report(this, TAG2)
        }
    }

    /**
     * The previous reference is cleared even when MEDIA_CAST is off, leaving castSessionRef
     * pointing to an emptied reference. With casting on, the active player's factory switches to
     * the device's factory, or to null on disconnect.
     */
    private fun setCastSession(device: Cast.CastDevice?) {
        castSessionRef?.clear()
        if (features?.contains(Feature.MEDIA_CAST) == true) {
            castSessionRef = WeakReference(device)
            getActivePlayer()?.setPlayerFactory(device?.playerFactory)
        }
    }

    /**
     * Dumps and filters the streams, then prefers HdrType.DOLBY_VISION streams when the current
     * display supports them and removes them otherwise, logging the result.
     */
    private fun onFinalizeMedia(media: Media): Media {
        val dumped = MediaUtils.dumpMedia(media, "onFinalizeMedia:")
        val dolbyVisionSupported = HdrType.isSupportedOnCurrentDisplay(HdrType.DOLBY_VISION)
        val filtered = MediaUtils.filterUnsupportedStreams(dumped)
        return MediaUtils.logMedia(
            if (dolbyVisionSupported) MediaUtils.preferDolbyVision(filtered) else MediaUtils.removeDolbyVision(filtered),
            TAG2
        )
    }

    /**
     * Attaches the source id, url and title ("null" when absent) to the load exception.
     */
    private fun onLoadFailed(throwable: Throwable) {
        val e = PrismPlayerException.createForLoad(throwable) {
            add("id" to currentSource.id)
            add("url" to currentSource.url)
            add("title" to (currentSource.title ?: "null"))
        }
        Logger.warn(TAG2, "onLoadFailed: $e", e)
        error = e
        state = PrismPlayer.State.ERROR
    }

    /**
     * Returning after checkAndSubscribeLiveStatus leaves the state at LOADING with no player
     * created, until the live provider later reports STARTED and starts a new load.
     */
    private fun onLoaded(media: Media) {
        this.media = media
        PlaybackRecord.MediaRecord(this, media).register()
        analyticsCollector?.onLoaded(media)

        if (checkAndSubscribeLiveStatus(media)) {
            return
        }

        // Media without stream sets fails here, before any player is created.
        if (media.mediaStreamSets.isEmpty()) {
            onPlayerError(
                PlayerErrorCode.Player.Load.UNSUPPORTED_SOURCE
                    .toException(message = "No such media streams are available!!")
            )
            return
        }

        // Keeps options the caller set; only fills them from PlayerConfigFactory when none were
        // given.
        playbackOptions = playbackOptions ?: PlayerConfigFactory.createPlayer(context, media)
        features = media.features.toCollection(CopyOnWriteArraySet())
        // A position from reload wins; the media's own start position is used only when none was
        // asked. For example, reload(30000) keeps 30000 even if initialPositionMs is 5000.
        if (initialPosition < 0L && media.initialPositionMs >= 0L) {
            initialPosition = media.initialPositionMs
        }

        val (videoTracks, audioTracks) = MediaUtils.toTrackGroups(media.mediaStreamSets)
        videoTrackGroups = videoTracks
        audioTrackGroups = audioTracks

        // Must follow the track-group assignment and the options above: findBaseTracks reads
        // videoTrackGroups, audioTrackGroups and playbackOptions.
        val (baseVideoTrack, baseAudioTrack) = findBaseTracks()
        videoTrackInternal = baseVideoTrack
        audioTrackInternal = baseAudioTrack

        multiTrackInternal = media.multiTrackSet?.multiTracks?.firstOrNull { it.defaultTrack }

        // A single normalisation effect from the media, or null, in which case audioEffects reads
        // fall back to the player's outputs.
        audioEffects = media.audioNormalizeParams?.let { setOf(it) }

        // The old player is released and dropped before the new one is created; if createPlayer
        // throws, player stays null and the error goes through onPlayerError.
        getActivePlayer()?.release()
        setPlayerInternal(null)
        try {
            setPlayerInternal(createPlayer(media))
        } catch (e: Exception) {
            onPlayerError(PrismPlayerException.createForLoad(e))
            return
        }

        // Applies an already connected cast device to the new player.
        CastHelper.activeDevice?.let { setCastSession(it) }

        val newPlayer = getActivePlayer() ?: return
        // The new player gets the current surface unless video is disabled, plus the viewport size
        // and live latency mode kept on this object.
        newPlayer.surface = if (videoDisabled) null else surface
        newPlayer.sendPrivateEvent("VIEWPORT_SIZE_CHANGED", viewportSize)
        newPlayer.sendPrivateEvent("LIVE_LATENCY_CHANGED", liveLatencyMode)
        if (audioEffects != null) {
            newPlayer.audioOutputs = audioEffects
        }

        // With an ad player, LOADED waits until the ad request finishes; without one, it is
        // entered at once.
        val adPlayer = newPlayer.findAdPlayer()
        if (adPlayer != null) {
            adPlayer.requestAds { state = PrismPlayer.State.LOADED }
        } else {
            state = PrismPlayer.State.LOADED
        }
    }

    /**
     * Metadata loader callback: merges the entries into the shared list, then notifies listeners
     * with just this batch.
     */
    internal fun onMetadata(metadataList: List<MetadataEntry>) {
        for (entry in metadataList) {
            metadataEntries.addMetadata(entry)
        }
        notifyListeners { onMetadataChanged(metadataList) }
    }

    private fun onPlaybackParamsChanged(params: PlaybackParams?, prevParams: PlaybackParams?) {
        // Only a change between two non-null params while rendering reaches the player; other
        // changes take effect at the next prepare.
        if (isRendering && params != null && prevParams != null) {
            applyPlaybackParams(params, prevParams)
            notifyListeners { onPlaybackParamsChanged(params, prevParams) }
        }
    }

    /**
     * 플레이어 오류 처리
     */
    private fun onPlayerError(throwable: Throwable?) {
        if (throwable == null) {
            return
        }
        // Any throwable is wrapped as a PrismPlayerException; if the media has a positive
        // expireTime that has already passed, the error becomes EXPIRED with the original as
        // cause.
        var e = throwable as? PrismPlayerException ?: PrismPlayerException.from(throwable)
        Logger.warn(TAG2, "onPlayerError: errorCode = ${e.code}, message = ${e.message}")

        // 만료 시간이 지난 컨텐츠
        val expireTime = media?.mediaMeta?.expireTime?.takeIf { it > 0L }
        if (expireTime != null && expireTime <= System.currentTimeMillis()) {
            e = PlayerErrorCode.Player.EXPIRED
                .toException(cause = e)
        }
        error = e

        // The live provider is refreshed only on the first error and only while a player exists,
        // so repeated errors do not repeat the update.
        if (media?.isLive == true && state != PrismPlayer.State.ERROR && getActivePlayer() != null) {
            liveProvider?.update()
        }
        state = PrismPlayer.State.ERROR
    }

    /**
     * 첫번째 프레임이 렌더링 될때, 첫번째 프레임 관련 이벤트 전달
     */
    private fun onRenderedFirstFrame() {
        Logger.error(
            TAG2,
            "onRenderedFirstFrame : " +
                "isPlayingAd = ${isPlayingAd()}, " +
                "isPlayingContent = $isPlayingContent" +
                ", duration = $duration" +
                ", state = $state"
        )

        notifyListeners { onRenderedFirstFrame() }

        // A non-ad first frame marks content playback as started, as onStateTransition also does
        // on the first PAUSED or PLAYING state.
        if (!isPlayingAd()) {
            isPlayingContent = true
        }
    }

    /**
     * Runs once per session: notifies the session of the new media, starts metadata loading with
     * onMetadata as callback, and for live time-machine media wraps the existing provider in
     * TimeMachineLiveProvider.
     */
    private fun onStart(media: Media) {
        if (sessionStarted) {
            return
        }
        activeSession?.onMediaChanged(this, media)
        metadataSource?.load(this, media, ::onMetadata)
        val provider = liveProvider
        liveProvider = if (media.isLive && media.mediaMeta.isTimeMachine && provider != null) {
            TimeMachineLiveProvider(this, provider)
        } else {
            provider
        }
        // Set last so the liveProvider assignment above still passes its setter's sessionStarted
        // check.
        sessionStarted = true
    }

    /**
     * Player 상태 통일 보정
     */
    private fun onPlayerStateChanged(playerState: Player.State) {
        Logger.error(TAG2, "onStateChanged : state = $playerState")

        // PAUSED cancels a pending transition and PLAYING starts it, so the old player is handed
        // over only once the new one plays.
        when (playerState) {
            Player.State.PAUSED -> {
                cancelTransition()
                state = PrismPlayer.State.PAUSED
                playWhenReady = false
            }

            Player.State.PLAYING -> {
                startTransition()
                state = PrismPlayer.State.PLAYING
                playWhenReady = true
            }

            Player.State.BUFFERING -> {
                // Buffering from LOADING, INITIAL_BUFFERING or LOADED is reported as
                // INITIAL_BUFFERING; a rebuffer while PLAYING, for example, becomes BUFFERING.
                state = when (state) {
                    PrismPlayer.State.LOADING,
                    PrismPlayer.State.INITIAL_BUFFERING,
                    PrismPlayer.State.LOADED,
                    -> PrismPlayer.State.INITIAL_BUFFERING
                    else -> PrismPlayer.State.BUFFERING
                }
            }

            Player.State.FINISHED -> {
                // For live media, the provider is stopped with true only on the first FINISHED,
                // not on repeats.
                if (media?.isLive == true && state != PrismPlayer.State.FINISHED) {
                    liveProvider?.stop(true)
                }
                state = PrismPlayer.State.FINISHED
            }

            else -> {
                // Nothing
            }
        }

        analyticsCollector?.onInternalPlayerStateChanged(playerState)
    }

    private fun onStop() {
        // Ends the session begun by onStart: tells the listener through onPlayerReady, then drops
        // it, so later session callbacks are skipped until the next loadSource.
        if (!sessionStarted) {
            return
        }
        Logger.error(TAG2, "onStop:")
        sessionStarted = false
        activeSession?.onPlayerReady(this)
        activeSession = null
    }

    private fun cancelTransition() {
        // With nothing pending, this only releases and clears transitionPlayer.
        val transition = pendingTransition
        if (transition != null) {
            Logger.error(TAG2, "Transition: cancel!")
            pendingTransition = null
            transition.stop()
        }
        transitionPlayer?.release()
        transitionPlayer = null
    }

    private fun playInternal(): Boolean {
        // Only sets playWhenReady on the existing player; play uses it for states where the player
        // is already prepared, and LOADED goes through prepareInternal instead.
        Logger.error(TAG2, "playInternal:")
        getActivePlayer()?.playWhenReady = true
        return true
    }

    private fun applyPlaybackParams(params: PlaybackParams, prevParams: PlaybackParams) {
        // Sends a copy of params only when a buffer or load-control field differs, so changes to
        // other fields do not reach a running player from here.
        if (params.minBufferMs != prevParams.minBufferMs ||
            params.maxBufferMs != prevParams.maxBufferMs ||
            params.bufferForPlaybackMs != prevParams.bufferForPlaybackMs ||
            params.bufferForPlaybackAfterRebufferMs != prevParams.bufferForPlaybackAfterRebufferMs ||
            params.targetBufferBytes != prevParams.targetBufferBytes ||
            params.backBufferDurationMs != prevParams.backBufferDurationMs ||
            params.maxInitialBitrate != prevParams.maxInitialBitrate ||
            params.prioritizeTimeOverSizeThresholds != prevParams.prioritizeTimeOverSizeThresholds ||
            params.loadControlParams != prevParams.loadControlParams
        ) {
            getActivePlayer()?.sendPrivateEvent("PLAYBACK_PARAMS", params.copy())
        }
    }

    private fun prepareInternal(reason: String, playWhenReady: Boolean = true): Boolean {
        // Refuses unless the state is LOADED and some stream set has streams. The track selection
        // uses the current video, audio, text and multi track ids, so tracks chosen before play
        // take effect here.
        Logger.error(TAG2, "prepareInternal: `$reason`, playWhenReady=$playWhenReady")

        val loadedMedia = media
        val hasStreams = loadedMedia != null &&
            loadedMedia.mediaStreamSets.isNotEmpty() &&
            loadedMedia.mediaStreamSets.any { it.streams.isNotEmpty() }
        if (state != PrismPlayer.State.LOADED || !hasStreams) {
            Logger.warn(TAG2, "prepareInternal: invalid state = $state, media is nullOrEmpty=${!hasStreams}")
            return false
        }

        val currentMedia = media ?: return false

        getActivePlayer()?.volume = volume

        val streamSource = defaultMediaStreamSourceOf(
            currentMedia,
            trackSelectionOf(videoTrack?.id, audioTrack?.id, timeline?.id, subtitleRenderer?.id),
            playbackOptions
        )
        // With the workaround on, a zero start becomes 1, so clip or time-machine media gets
        // extraStartPosition 1; media without a clip or time machine gets 0 whatever the position.
        if (initialPosition == 0L && isZeroStartPositionWorkaroundEnabled()) {
            initialPosition = 1L
        }
        streamSource.extraStartPosition =
            if ((currentMedia.clip != null || currentMedia.mediaMeta.isTimeMachine) && initialPosition > 0L) initialPosition else 0L
        // The start position is used once; setting it back to -1 keeps a later prepare from
        // applying it again.
        initialPosition = -1L

        getActivePlayer()?.let { activePlayer ->
            val params = playbackOptions ?: PlaybackParams.DEFAULT
            // This mutates the shared params object that playbackOptions may hold.
            params.hasPlaylist = !currentMedia.concatenatedMedia.isNullOrEmpty()
            activePlayer.prepare(streamSource, params)
        }

        // The text renderer (type 2) is flagged whenever no text track is selected, then all
        // stored flags are pushed to the player.
        rendererFlags[2] = timeline == null
        getActivePlayer()?.applyTrackDisables(rendererFlags)
        getActivePlayer()?.playWhenReady = playWhenReady
        return true
    }

    private fun prepareTransition() {
        // Acts only with a current player, a playerConfig and no cast session: the player becomes
        // transitionPlayer, loses its surface and audio focus, and player is set to null so the
        // next load builds a new one.
        cancelTransition()
        if (getActivePlayer() != null && playerConfig != null && castSession == null) {
            pendingTransition = playerConfig
            transitionPlayer = getActivePlayer()
            getActivePlayer()?.surface = null
            getActivePlayer()?.sendPrivateEvent("RELEASE_AUDIO_FOCUS")
            setPlayerInternal(null)
            Logger.error(TAG2, "Transition: prepare...")
        }
    }

    private fun prepareAfterLoaded(playedDuringCallback: Boolean) {
        // Called on entering LOADED. With playWhenReady set, it prepares and plays unless play()
        // already did so from within the onLoaded callback; with it false, it prepares paused only
        // in the case below.
        val media = media ?: return
        if (state != PrismPlayer.State.LOADED) {
            return
        }
        if (playWhenReady) {
            if (!playedDuringCallback) {
                prepareInternal("after LOADED")
            }
            return
        }
        // LOADED 이전에 pause 되었는지 검사한다.
        if ((pendingTransition != null || media.features.contains(Feature.ACTIVE_PREPARATION)) &&
            getLastEventTime("pause") > max(getLastEventTime("play"), getLastEventTime("load"))
        ) {
            // For example, load at t=1, play at t=2, pause at t=3: pause is newest, so with a
            // pending transition or ACTIVE_PREPARATION the media is prepared without playing. A
            // pause never recorded reads as Long.MIN_VALUE and never wins.
            prepareInternal("after LOADED", false)
        }
    }

    private fun reset(reason: String, keepTransition: Boolean = false) {
        // Returns to IDLE. With a transition pending and the state rendering, the player is not
        // stopped and only pending loads are dropped; keepTransition also keeps transitionPlayer
        // and pendingTransition for the next media.
        Logger.error(TAG2, "reset: `$reason`")
        // The session hears onMediaStopped before media is cleared further down.
        if (sessionStarted && media != null) {
            activeSession?.onMediaStopped(this, media!!)
        }
        analyticsCollector?.reset(keepTransition)
        liveDisposables.clear()
        if (pendingTransition != null && isRendering) {
            loadDisposables.clear()
            playWhenReady = false
            state = PrismPlayer.State.IDLE
        } else {
            stopPlayer(true, PrismPlayer.State.IDLE)
        }
        stateHandled = false
        currentSource = MediaSource2.EMPTY
        loader = null
        liveStatus = null
        liveProvider?.stop()
        metadataEntries.clear()
        metadataSource?.stop()
        suspendSnapshot = null
        speed = 1.0f
        error = null
        isPlayingContent = false
        seeking = false
        rendererFlags.clear()
        getActivePlayer()?.release()
        setPlayerInternal(null)
        if (!keepTransition) {
            transitionPlayer?.release()
            transitionPlayer = null
            pendingTransition?.stop()
            pendingTransition = null
        }
        adListener?.release()
        castSessionRef?.clear()
        castSessionRef = null
        videoTrackGroups = emptyList()
        audioTrackGroups = emptyList()
        videoTrackInternal = null
        audioTrackInternal = null
        textTrackInternal = null
        multiTrackInternal = null
        audioEffects = null
        // onStop must come before liveProvider = null: it clears sessionStarted, and the
        // liveProvider setter rejects changes while that is true.
        onStop()
        playbackOptions = null
        features = null
        media = null
        liveProvider = null
        liveStatusPending = null
        adListener = null
        // Re-enabling video restores any surface saved while video was disabled.
        setVideoDisabled(false)
        liveLatencyModeInternal = LiveLatencyMode.REDUCED_LATENCY
    }

    private fun setSeekPosition(position: Long, byUser: Boolean = true): Boolean {
        // Marks the seek as the caller's before asking the player; with no active player, it logs
        // and returns false.
        val activePlayer = getActivePlayer()
        if (activePlayer != null) {
            seeking = byUser
            activePlayer.seekTo(position)
            return true
        }
        Logger.warn(TAG2, "seekTo: player is null", IllegalStateException())
        return false
    }

    private fun setAnalyticsEventListener(player: Player) {
        // Routes factory-level analytics events from the player to the collector.
        player.factoryListener = {
            analyticsCollector?.onAnalyticsEvent(it)
        }
    }

    private fun setEventListener(player: Player) {
        // Translates each PlayerEvent into internal handling or listener callbacks; event types
        // not matched are ignored.
        player.eventListener = { event ->
            when (event) {
                is PlayerEvent.StateEvent -> onPlayerStateChanged(event.state)
                is PlayerEvent.VideoInfoEvent -> notifyListeners { onVideoSizeChanged(event.index, event.width, event.height, event.frameRate) }
                is PlayerEvent.EmptyEvent -> onRenderedFirstFrame()
                is PlayerEvent.TextEvent -> notifyListeners { onCueText(event.text) }
                is PlayerEvent.MetadataEvent -> {
                    for (entry in event.metadata) {
                        metadataEntries.addMetadata(entry)
                    }
                    notifyListeners { onMetadataChanged(event.metadata) }
                }
                is PlayerEvent.TimeRangeEvent -> {
                    val byUser = seeking
                    notifyListeners { onSeekStarted(event.startTime, event.endTime, byUser) }
                }
                is PlayerEvent.TimelineChanged -> {
                    analyticsCollector?.onTimelineChanged()
                    notifyListeners { onTimelineChanged(isPlayingAd()) }
                }
                is PlayerEvent.StreamSelectedEvent -> {
                    PlaybackRecord.MediaStreamRecord(this, event.selectedStream, event.name).register()
                }
                is PlayerEvent.VideoFormatChanged -> notifyListeners { onVideoFormatChanged(event.format) }
                is PlayerEvent.PositionEvent -> {
                    val byUser = seeking
                    // Each seek-finished event consumes the flag, so a later seek not started
                    // through seekTo reports byUser false.
                    seeking = false
                    notifyListeners { onSeekFinished(event.position, byUser) }
                }
                is PlayerEvent.AdPlayerEvent -> notifyListeners { onAdEvent(event.adEvent) }
                is PlayerEvent.ThrowableEvent -> onPlayerError(event.throwable)
                is PlayerEvent.Relived -> {
                    // A relived player drops any pending transition and refreshes the live
                    // provider.
                    cancelTransition()
                    liveProvider?.update()
                    analyticsCollector?.onPlayerEvent(event)
                }
                is PlayerEvent.SurfaceInvalidatedEvent -> sendAction("INVALIDATE_SURFACE")
                is PlayerEvent.IntValueEvent -> notifyListeners { onAudioSessionId(event.value) }
                is PlayerEvent.DefaultValueEvent -> notifyListeners { onAudioFocusChange(event.value) }
                is PlayerEvent.LiveLatencyEvent -> {
                    liveLatencyModeInternal = event.liveLatencyMode
                    notifyListeners { onLiveLatencyChanged(event.liveLatencyMode) }
                }
                is PlayerEvent.Progress -> {
                    // nothing
                }
                is PlayerEvent.BitrateEstimated -> analyticsCollector?.onPlayerEvent(event)
                is PlayerEvent.MediaDimensionEvent -> notifyListeners(DimensionChangedNotifier(event))
                is PlayerEvent.InterceptedErrorEvent -> analyticsCollector?.onPlayerEvent(event)
                else -> {
                    // nothing
                }
            }
        }
    }

    /**
     * Attaches this object's event and analytics listeners to a new player; passing null only
     * clears the reference and leaves the old player's listeners in place.
     */
    private fun setPlayerInternal(player: Player?) {
        if (player != null) {
            setEventListener(player)
            setAnalyticsEventListener(player)
        }
        this.player = player
    }

    private fun setPlayerPriority(priority: Int) {
        // Passes the new and previous priority to the session's onVideoSizeChanged; repeating the
        // same value is ignored.
        val prevPriority = playerPriority
        if (prevPriority == priority) {
            return
        }
        playerPriority = priority
        activeSession?.onVideoSizeChanged(this, priority, prevPriority)
    }

    /**
     * 라이브 상태를 구독하고, 방송이 시작되지 않은 상태면 true 를 반환한다.
     */
    private fun checkAndSubscribeLiveStatus(media: Media): Boolean {
        // Returns false without subscribing when the media has no live status or no provider is
        // set. A DebugLiveProvider's own last status overrides the media's; for example, a media
        // status other than STARTED with a debug provider last at STARTED counts as started.
        val mediaLiveStatus = media.mediaMeta.liveStatus ?: return false
        val provider = liveProvider ?: return false
        val notStarted = if (provider is DebugLiveProvider) {
            provider.lastLiveStatus != LiveStatus.STARTED
        } else {
            mediaLiveStatus != LiveStatus.STARTED
        }
        // The provider is started, given the current quality name and bound to this player before
        // subscribing.
        provider.start(media)
        getActiveTrack()?.let { provider.setQuality(it.displayName) }
        provider.bindPlayer(this)

        val cancelable = provider.subscribe(object : LiveProvider.Observer {
            override fun onError(e: Throwable) {
                onPlayerError(PrismPlayerException.createForLive(e))
            }

            override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) {
                val (pendingStatus, liveExtra) = destructureLiveExtra(extra)
                val changed = liveStatus != this@PrismPlayerImpl.liveStatus
                // Acts when either the live status or the pending status changed; a repeat of both
                // only updates the live extra metadata below.
                if (changed || pendingStatus != liveStatusPending) {
                    if (changed) {
                        when (liveStatus) {
                            LiveStatus.STARTED -> {
                                // A STARTED after some earlier status reloads with reset=true and
                                // playback on; the first report after reset, while liveStatus is
                                // still null, does not reload.
                                if (this@PrismPlayerImpl.liveStatus != null) {
                                    loadDisposables.clear()
                                    playWhenReady = true
                                    loadMedia(reset = true)
                                }
                            }
                            // STOPPED keeps loadDisposables so status updates keep arriving; ENDED
                            // clears them, which also disposes the subscriptions held there.
                            LiveStatus.STOPPED -> stopPlayer(false, PrismPlayer.State.STOPPED)
                            LiveStatus.ENDED -> stopPlayer(true, PrismPlayer.State.STOPPED)
                            else -> {
                                // nothing
                            }
                        }
                    }
                    Logger.error(TAG2, "liveStatus: $liveStatus, pendingStatus=$pendingStatus")
                    this@PrismPlayerImpl.liveStatus = liveStatus
                    liveStatusPending = pendingStatus
                    notifyListeners { onLiveStatusChanged(liveStatus, pendingStatus) }
                }

                // Extra data is compared with the data of the first LiveExtraMetadata stored; only
                // a different, non-null value is added and announced.
                val currentExtra = metadataEntries.firstOrNull { it is LiveExtraMetadata }?.data
                if (liveExtra != null && currentExtra != liveExtra) {
                    metadataEntries.addMetadata(LiveExtraMetadata(liveExtra))
                    notifyListeners { onLiveMetadataChanged(liveExtra) }
                }
            }
        })
        loadDisposables.addCancelable(cancelable)

        // Stored in loadDisposables so it ends with the live subscription. In the background the
        // provider pauses unless playback is wanted; in the foreground it is unpaused.
        LifecycleObserver.lifecycleChanges
            .subscribe { lifecycle ->
                Logger.error(TAG2, "lifecycle changed : $lifecycle")
                if (lifecycle.isInBackground) {
                    provider.paused = !playWhenReady
                } else if (lifecycle.isInForeground) {
                    provider.paused = false
                }
            }
            ?.let { loadDisposables.addDisposable(it) }

        return notStarted
    }

    private fun setVideoDisabled(disabled: Boolean) {
        // Setting the same value again does nothing, so the saved surface is not overwritten with
        // null. Switching off saves and detaches the current surface, and switching on reattaches
        // the saved one.
        if (videoDisabled == disabled) {
            return
        }
        videoDisabled = disabled

        Logger.debug(TAG2, "videoDisabled: $disabled")

        if (disabled) {
            savedSurface = getCurrentSurface()
            setSurfaceInternal(null)
        } else {
            setSurfaceInternal(savedSurface)
            savedSurface = null
        }
    }

    private fun setSurfaceInternal(surface: Surface?) {
        defaultSurface = surface
        getActivePlayer()?.surface = surface
        // A null surface also reports a 0x0 viewport to the player.
        if (surface == null) {
            setViewportSize(0, 0)
        }
    }

    private fun detachListeners() {
        // Cuts event delivery from the current player before a new load or reload, so its later
        // events do not reach this object.
        getActivePlayer()?.eventListener = null
        getActivePlayer()?.factoryListener = null
    }

    private fun setViewportSize(width: Int, height: Int) {
        // Negative sizes are clamped: (-1, 720) becomes (0, 720).
        val size = Point(width.coerceAtLeast(0), height.coerceAtLeast(0))
        viewportSize.set(size.x, size.y)
        getActivePlayer()?.sendPrivateEvent("VIEWPORT_SIZE_CHANGED", size)
    }

    private fun startTransition() {
        // Hands the previous player to the transition once a new active player exists and no cast
        // session is active; the completion callback clears pendingTransition and releases the
        // previous player.
        val prevPlayer = transitionPlayer ?: return
        val activePlayer = getActivePlayer() ?: return
        if (castSession != null) {
            return
        }
        transitionPlayer = null
        Logger.error(TAG2, "Transition: start!")
        pendingTransition?.start(prevPlayer, activePlayer) { prev, _ ->
            pendingTransition = null
            prev.release()
            Logger.error(TAG2, "Transition: end!")
        }
    }

    private fun stopPlayer(clearDisposables: Boolean, newState: PrismPlayer.State) {
        // Stops the active player without releasing it and sets newState; clearDisposables false
        // keeps the live-status subscriptions running, as the live STOPPED case uses.
        if (clearDisposables) {
            loadDisposables.clear()
        }
        getActivePlayer()?.stop()
        playWhenReady = false
        error = null
        state = newState
    }

    /**
     * 비디오, 오디오 기본 트랙 결정
     *
     * + 오디오는 기본 트랙이 없으면 128Kbps에 가장 가까운 트랙을 선택한다.
     */
    private fun findBaseTracks(): Pair<VideoQuality2?, AudioTrack2?> {
        // The video search starts at group 0 with the default resolution from the options, and
        // also names the label of the audio group paired with it.
        val (videoTrack, audioGroupId) = MediaStreamSelector.findVideoTrackWithLabelFallback(
            videoTrackGroups,
            0,
            (playbackOptions ?: PlaybackParams.DEFAULT).defaultResolution
        )

        val audioGroup = if (audioGroupId != null) {
            audioTrackGroups.firstOrNull { it.label == audioGroupId }
        } else {
            null
        }
        // Within an enabled paired group, the default track wins; otherwise the bitrate nearest
        // 128000 does. For example, 64000, 160000 and 192000 are 64000, 32000 and 64000 away, so
        // 160000 is chosen. Without such a group, the first track of the first audio group is
        // used, or null.
        val audioTrack = if (audioGroup != null && audioGroup.isEnabled) {
            audioGroup.tracks.firstOrNull { it.isDefault }
                ?: audioGroup.tracks.minByOrNull { abs(it.bitrate - 128000) }
        } else {
            audioTrackGroups.takeIf { it.isNotEmpty() }?.firstOrNull()?.tracks?.firstOrNull()
        }

        if (Logger.isEnabled) {
            Logger.error(TAG2, "findBaseTrack: VideoTrack=$videoTrack\nAudioTrack=$audioTrack")
        }

        return videoTrack to audioTrack
    }

    /**
     * Reads 1.0 during ads or for media whose speed cannot change. Setting in those cases silently
     * stores only 1.0 and logs other values; otherwise the value goes to the player and listeners
     * get a percentage, so 1.25 becomes 125.
     */
    override var speed: Float = 1.0f
        get() = if (!isPlayingAd() && isSpeedAdjustable) field else 1.0f
        set(value) {
            val e = when {
                isPlayingAd() -> IllegalStateException("Cannot adjust playback speed of advertise")
                !isSpeedAdjustable -> IllegalStateException("Playback speed of current media is not adjustable")
                else -> null
            }
            if (e != null) {
                if (value == 1.0f) {
                    field = value
                } else {
                    Logger.error(TAG2, "setPlaybackSpeed: " + e.message, e)
                }
                return
            }
            field = value
            getActivePlayer()?.playbackSpeed = value
            notifyListeners { onPlaybackSpeedChanged((value * 100).roundToInt()) }
        }

    override var playbackOptions: PlaybackParams? = null
        set(value) {
            // A changed value goes through onPlaybackParamsChanged, which updates the player only
            // while rendering.
            val prevParams = field
            field = value
            if (prevParams != value) {
                onPlaybackParamsChanged(value, prevParams)
            }
        }

    /**
     * After release the collector is null, so adding a listener returns false and removing one
     * returns true.
     */
    override fun addAnalyticsListener(analyticsListener: AnalyticsListener): Boolean =
        analyticsCollector?.addAnalyticsListener(analyticsListener) ?: false

    override fun removeAnalyticsListener(analyticsListener: AnalyticsListener): Boolean =
        analyticsCollector?.removeAnalyticsListener(analyticsListener) ?: true

    /**
     * Sent to the active player as an action; createPlayer also passes it to LivePlayerFactory for
     * live media.
     */
    override var adEventListener: AdEventListener? = null
        set(value) {
            field = value
            getActivePlayer()?.perform(PlayerAction("STREAM_AD_CONTAINER_CHANGED", value))
        }

    override var adController: AdCallback? = null
        set(value) {
            field = value
            getActivePlayer()?.perform(PlayerAction("AD_CONTAINER_CHANGED", value))
        }

    /**
     * Unlike the other ad setters, null is stored but not sent to the player; createPlayer passes
     * the value to AdPlayer.Factory.
     */
    override var adPlayer: AdController? = null
        set(value) {
            field = value
            if (value != null) {
                getActivePlayer()?.perform(PlayerAction("AD_RENDER_SETTING_CHANGED", value))
            }
        }

    /**
     * PLAYER_PRIORITY, VIDEO_DISABLED and VIEWPORT_SIZE_CHANGED are handled here and return,
     * ignoring data of the wrong type. PLAYER_FACTORY stores the factory for the next createPlayer
     * (null for wrong data) and still falls through to the active player, like every other name.
     */
    override fun sendAction(name: String, data: Any?, sticky: Boolean) {
        when (name) {
            "PLAYER_PRIORITY" -> {
                (data as? Int)?.let { setPlayerPriority(it) }
                return
            }
            "VIDEO_DISABLED" -> {
                (data as? Boolean)?.let { setVideoDisabled(it) }
                return
            }
            "PLAYER_FACTORY" -> playerFactory = data as? Player.PlayerFactory
            "VIEWPORT_SIZE_CHANGED" -> {
                (data as? Point)?.let { setViewportSize(it.x, it.y) }
                return
            }
        }
        getActivePlayer()?.sendPrivateEvent(name, data, sticky)
    }

    /**
     * LiveProvider 설정
     *
     * + 실시간 스트리밍 제어를 위해 필요한 LiveProvider 설정
     * + 주의! 재생 중에는 변경할 수 없다.
     */
    override var liveProvider: LiveProvider? = null
        set(value) {
            // Changes while a session is started are reported as INVALID_STATE and dropped;
            // onStart, reset and reload assign it only while sessionStarted is false.
            if (sessionStarted) {
                PlayerErrorCode.INVALID_STATE
                    .toException(message = "`setLiveProvider` is not allowed on playback state")
                    .report(this, TAG2)
                return
            }
            field = value
        }

    /**
     * False for live or time-machine media, or when the options disable speed. Otherwise it checks
     * the current stream, else the media's first stream: a PD stream is adjustable only without
     * content protection, and any other protocol unless it is UNKNOWN.
     */
    val isSpeedAdjustable: Boolean
        get() {
            val media = media ?: return false
            if (media.isLive || media.mediaMeta.isTimeMachine) {
                return false
            }
            if (playbackOptions?.disablePlaybackSpeed == true) {
                return false
            }
            val stream = getCurrentStream()
                ?: media.mediaStreamSets.firstOrNull()?.streams?.firstOrNull()
                ?: return false
            val notAdjustable = if (stream.protocol == MediaStreamProtocol.PD) {
                stream.contentProtections?.firstOrNull() != null
            } else {
                stream.protocol == MediaStreamProtocol.UNKNOWN
            }
            return !notAdjustable
        }

    override fun resume(snapshot: PlayerSnapshot?): Boolean {
        // Uses the given snapshot, else the one saved by suspend, and clears the saved one either
        // way. Returns play()'s result for a playing snapshot, while a paused snapshot pauses and
        // returns false; RESTORED is sent with the snapshot.
        val target = snapshot ?: suspendSnapshot
        updateLastTime("restore", "state = $state, snapshot = $target")
        suspendSnapshot = null
        if (target == null) {
            return false
        }
        var result = false
        if (target.playWhenReady) {
            result = play()
        } else {
            pause()
        }
        sendAction("RESTORED", target)
        return result
    }

    override val castSession: Cast.CastDevice?
        get() = castSessionRef?.get()

    override var videoQuality: VideoQuality?
        get() = videoTrackInternal?.toVideoQuality()
        set(value) {
            // Looks the track up by id across all video groups; an unknown id or null sets
            // videoTrack to null.
            videoTrack = value?.let { quality -> videoTrackGroups.flatMap { it.tracks }.firstOrNull { it.id == quality.id } }
        }

    override var timeline: MediaText?
        get() = textTrackInternal
        set(textTrack) {
            // Ignored before media is loaded.
            if (media == null) {
                Logger.warn(
                    TAG2,
                    "textTrack: media is null, check player state = $state",
                    IllegalStateException("media is null")
                )
                return
            }
            // Clearing notifies only if a track was set, and flags the text renderer (type 2)
            // while content is rendering outside ads.
            if (textTrack == null) {
                if (textTrackInternal != null) {
                    textTrackInternal = null
                    notifyListeners { onMediaTextChanged(null) }
                }
                if (!isPlayingAd() && isRendering) {
                    setTrackEnabled(2, true)
                }
                return
            }
            if (textTrackInternal?.id == textTrack.id) {
                return
            }
            // Only ids present in timelines are accepted; the stored value is that entry, while
            // listeners receive the argument.
            val target = timelines.firstOrNull { it.id == textTrack.id }
            if (target == null) {
                Logger.warn(
                    TAG2,
                    "setTextTrack: media has no textTrack(id=${textTrack.id})",
                    IllegalArgumentException("media has no textTrack(id=${textTrack.id})")
                )
                return
            }
            textTrackInternal = target

            notifyListeners { onMediaTextChanged(textTrack) }

            // Applied to the player during rendering or initial buffering outside ads: the
            // renderer flag is cleared if set, then the track is selected by id. Otherwise
            // prepareInternal picks it up.
            if (!isPlayingAd() && (isRendering || state == PrismPlayer.State.INITIAL_BUFFERING)) {
                if (isTrackEnabled(2)) {
                    setTrackEnabled(2, false)
                }
                getActivePlayer()?.setTrackLanguage(2, target.id)
            }
        }

    override var videoTrack: VideoQuality2?
        get() = videoTrackInternal
        set(videoTrack) {
            // The same id as the current track is a no-op, also when both are null.
            if (videoTrackInternal?.id == videoTrack?.id) {
                return
            }
            videoTrackInternal = videoTrack
            val streamId: String?
            if (videoTrack != null) {
                // The label goes to the live provider, and listeners hear of the change unless the
                // state is LOADING; both happen before the stream lookup below, whose failure
                // returns without touching the player.
                liveProvider?.setQuality(videoTrack.label)
                if (state != PrismPlayer.State.LOADING) {
                    notifyListeners { onVideoTrackChanged(videoTrack) }
                    notifyListeners { onVideoQualityChanged(videoTrack.toVideoQuality()) }
                }
                val media = media ?: return
                val stream = MediaUtils.findMediaStream(media.mediaStreamSets) { it.trackId == videoTrack.id } ?: return
                streamId = stream.trackId
            } else {
                streamId = null
            }
            // Outside rendering or during ads, the choice is only stored; prepareInternal uses it
            // through trackSelectionOf.
            if (!isPlayingAd() && isRendering) {
                getActivePlayer()?.setTrackLanguage(0, streamId)
            } else {
                Logger.error(
                    TAG2,
                    "videoTrack: player is not in playback state, but try to play video with specified video quality when you call play()"
                )
            }
        }

    override fun fail(cause: Throwable) {
        // Ignored when already in ERROR. Otherwise it stops the player but keeps the current
        // state, so onPlayerError still sees a non-ERROR state and can refresh the live provider
        // before switching to ERROR.
        updateLastTime("error", "state = $state")
        if (state != PrismPlayer.State.ERROR) {
            stopPlayer(true, state)
            onPlayerError(cause)
        }
    }

    override var liveLatencyMode: LiveLatencyMode
        get() = liveLatencyModeInternal
        set(mode) {
            // Sent only when changed; onLoaded sends the current mode to each new player.
            if (liveLatencyModeInternal == mode) {
                return
            }
            liveLatencyModeInternal = mode
            getActivePlayer()?.sendPrivateEvent("LIVE_LATENCY_CHANGED", mode)
        }

    override val adInfo: AdInfo2?
        get() {
            // No ad info once playback has finished; otherwise it is read from the player's extra
            // under the ad-info key.
            if (state == PrismPlayer.State.FINISHED) {
                return null
            }
            return getActivePlayer()?.getExtra("PLAYER.EXTRA.AD_INFO") as? AdInfo2
        }

    override val bufferedPosition: Long
        get() = getActivePlayer()?.bufferedPosition ?: 0L

    override val contentDuration: Long
        get() = getActivePlayer()?.contentDuration ?: 0L

    override val contentPosition: Long
        get() = getActivePlayer()?.contentPosition ?: 0L

    /**
     * -1 when not rendering and 0 when rendering without a player; during LOADING, for example, it
     * is -1, and reload() passes that on as no start position.
     */
    override val currentPosition: Long
        get() = if (isRendering) getActivePlayer()?.currentPosition ?: 0L else -1L

    override val duration: Long
        get() = if (isRendering) getActivePlayer()?.duration ?: 0L else -1L

    override val source: MediaSource2?
        get() = if (currentSource == MediaSource2.EMPTY) null else currentSource

    /**
     * Reads the active player's surface, then defaultSurface, then the one saved while video is
     * disabled, then the last assigned value. Writing while video is disabled only stores
     * savedSurface, applied when video is enabled again.
     */
    override var surface: Surface? = null
        get() = getCurrentSurface() ?: savedSurface ?: field
        set(value) {
            Logger.error(TAG2, "surface: $value <- $field, videoDisabled: $videoDisabled")
            field = value
            if (videoDisabled) {
                savedSurface = value
            } else {
                setSurfaceInternal(value)
            }
        }

    /**
     * A missing or non-positive time shift reads as 0.
     */
    override val timeShift: Long
        get() = getActivePlayer()?.timeShift?.takeIf { it > 0L } ?: 0L

    override var volume = 1.0f
        set(value) {
            // Clamped to 0..1, so 1.5 becomes 1.0; the clamped value is what the player and
            // analytics get and what prepareInternal reapplies.
            val v = value.coerceIn(0.0f, 1.0f)
            field = v
            getActivePlayer()?.volume = v
            analyticsCollector?.onVolumeChanged(v)
        }

    override fun getProperty(key: String): Any? = getActivePlayer()?.getExtra(key)

    override fun suspend(): PlayerSnapshot? {
        // Returns null while an earlier snapshot is unconsumed. The snapshot is taken before
        // pause, so it keeps the pre-pause playWhenReady; SUSPENDED is then sent with it.
        updateLastTime("suspend", "state = $state, snapshot = $suspendSnapshot")
        if (suspendSnapshot != null) {
            return null
        }
        val snapshot = PlayerSnapshot(state, playWhenReady)
        suspendSnapshot = snapshot
        pause()
        sendAction("SUSPENDED", snapshot)
        return snapshot
    }

    override val isReleased: Boolean
        get() = released

    override fun isPlayingAd(): Boolean
        = getActivePlayer()?.isPlayingAd ?: false

    override var subtitleRenderer: MultiTrack?
        get() = multiTrackInternal
        set(multiTrack) {
            // Needs loaded media. Null or the current id is ignored, so unlike timeline, a multi
            // track cannot be cleared here.
            if (media == null) {
                Logger.warn(
                    TAG2,
                    "multiTrack: media is null, check player state = $state",
                    IllegalStateException("media is null")
                )
                return
            }
            if (multiTrackInternal?.id == multiTrack?.id) {
                return
            }
            if (multiTrack == null) {
                return
            }
            // Only ids present in subtitleRenderers are accepted; the track is sent to the player
            // even when not rendering.
            val target = subtitleRenderers.firstOrNull { it.id == multiTrack.id }
            if (target == null) {
                Logger.warn(
                    TAG2,
                    "multiTrack: media has no multiTrack(id=${multiTrack.id})",
                    IllegalArgumentException("media has no multiTrack(id=${multiTrack.id})")
                )
                return
            }
            multiTrackInternal = target

            notifyListeners { onMultiTrackChanged(target) }
            getActivePlayer()?.setTrackLanguage(3, target.id)
        }

    override fun setTrackEnabled(type: Int, disabled: Boolean) {
        // The stored flag is the disabled argument; prepareInternal reapplies the whole map to
        // each newly prepared player.
        rendererFlags[type] = disabled
        getActivePlayer()?.setTrackEnabled(type, disabled)
    }

    /**
     * Returns the stored value for the type, or false when never set; after the text track is
     * cleared, type 2 reads true.
     */
    override fun isTrackEnabled(type: Int): Boolean = rendererFlags[type] ?: false

    override fun loadSource(source: MediaSource2, loader: MediaLoader2?) {
        // Timing is cleared first, so prepareAfterLoaded compares only commands issued for this
        // load.
        eventTimes.clear()

        updateLastTime("load", "loader = $loader session = $session")

        PlaybackRecord.SourceRecord(this, source).register()

        // The old player's listeners are cut and, when possible, it moves into a transition; reset
        // then keeps that transition for the new media.
        detachListeners()
        prepareTransition()

        // 미디어 및 렌더러 해제
        reset("load", true)

        CookieManager.invalidateCookies()

        // Session order: the one set on this player, else one from the configured factory for this
        // source, else a DefaultPlaybackSession.
        val sessionListener = session
            ?: PrismPlayer.requireConfig.playbackSessionFactory?.createListener(source)
            ?: DefaultPlaybackSession()

        activeSession = sessionListener
        // Loader order: the argument, else the session's loader for this source, else the
        // configured default.
        currentSource = source
        this.loader = loader
            ?: sessionListener.createLoader(this, source)
            ?: PrismPlayer.requireConfig.defaultMediaLoader

        // First tick after 1 ms, then every HEARTBEAT_MS; held in liveDisposables so reset stops
        // it.
        liveDisposables.addDisposable(
            Observable.interval(
                1L,
                HEARTBEAT_MS,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
            )
                .subscribe { heartbeat() }
        )

        state = PrismPlayer.State.LOADING

        loadMedia()
    }

    override var metadataSource: MetadataLoader? = null
        set(value) {
            // The old loader is stopped on every assignment; the new one starts at once only when
            // a session with media is running, otherwise onStart starts it.
            field?.stop()
            field = value
            val media = media
            if (sessionStarted && value != null && media != null) {
                value.load(this, media, ::onMetadata)
            }
        }

    /**
     * Reloads from currentPosition, which is -1 when not rendering, so then no start position is
     * requested.
     */
    override fun reload(): Boolean = reload(currentPosition)

    fun reload(position: Long): Boolean {
        updateLastTime("reload", "source = $currentSource loader = $loader activeSession = $activeSession ")
        // Needs a source, a loader and a session; otherwise it returns false and changes nothing.
        if (currentSource != MediaSource2.EMPTY && loader != null && activeSession != null) {
            initialPosition = position
            detachListeners()
            val prevSource = currentSource
            val prevSession = activeSession
            val prevLoader = loader
            val prevLiveProvider = liveProvider
            // reset() clears currentSource, loader, liveProvider and, through onStop(), activeSession.
            // They are saved above and restored so the same source is loaded again. initialPosition
            // is set before the reset and is not touched by it.
            reset("reload")
            currentSource = prevSource
            activeSession = prevSession
            loader = prevLoader
            liveProvider = prevLiveProvider
            // Set to LOADING directly because reset left the state IDLE; remote = true is passed
            // to MediaLoader2.Parameter.
            state = PrismPlayer.State.LOADING
            loadMedia(remote = true)
            return true
        }
        return false
    }

    /**
     * An id of 0 is returned as null.
     */
    override fun getSelectedAudioTrackIndex(): Int?
        = getActivePlayer()?.audioSessionId?.takeIf { it != 0 }

    override fun getSelectedVideoTrackIndex(): Int?
        = getActivePlayer()?.sessionId?.takeIf { it != 0 }

    override fun pause() {
        // The pause time stamped here is what prepareAfterLoaded compares; any pending transition
        // is abandoned and its old player released.
        updateLastTime("pause", "state = $state")

        playWhenReady = false
        getActivePlayer()?.playWhenReady = false

        if (pendingTransition != null) {
            cancelTransition()
        }
    }

    override fun play(): Boolean {
        // playWhenReady is set in every state, so a play during LOADING takes effect through
        // prepareAfterLoaded once LOADED arrives. INITIAL_BUFFERING and PAUSED resume the player,
        // LOADED prepares it, PLAYING and BUFFERING resume only if playWhenReady was false, and
        // other states return false.
        updateLastTime("play", "state = $state")

        val changed = !playWhenReady
        playWhenReady = true

        return when (state) {
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PAUSED,
            -> playInternal()

            PrismPlayer.State.LOADED -> prepareInternal("play")

            PrismPlayer.State.PLAYING,
            PrismPlayer.State.BUFFERING,
            -> {
                if (changed) {
                    playInternal()
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Audio Effect 설정
     */
    override var audioEffects: Set<AudioEffect>? = null
        get() = field ?: getActivePlayer()?.audioOutputs
        set(value) {
            // Stored and pushed to the player; while the stored value is null, reads fall back to
            // the player's current outputs.
            field = value
            getActivePlayer()?.audioOutputs = value
        }

    override fun release() {
        // released is set before reset, so a later loadMedia fails. The analytics collector is
        // nulled, so analytics listener calls return their defaults afterwards.
        updateLastTime("release", "state = $state")
        released = true

        reset("release")

        PlayerObserver.unregister(this)
        PlaybackRecord.PlayerStateRecord(this).register()
        loadDisposables.dispose()
        adListener = null

        analyticsCollector?.release()
        analyticsCollector = null

        castDisposables.dispose()
        CastHelper.removeListener(castListener)

        eventTimes.clear()
    }

    /**
     * 상태 전달
     */
    override fun onStateTransition(state: PrismPlayer.State, previousState: PrismPlayer.State) {
        // Tells the session when media is prepared, emits a heartbeat (the final one on FINISHED),
        // informs analytics and listeners, then runs the per-state follow-ups below.
        val media = media

        Logger.error(TAG2, "PrismPlayer.state changed : $state <- $previousState")

        if (state == PrismPlayer.State.LOADED && media != null) {
            activeSession?.onMediaPrepared(this, media)
        }
        heartbeat(state == PrismPlayer.State.FINISHED)

        analyticsCollector?.onPlayerStateChanged(previousState, state)
        notifyListeners { onStateChanged(state) }

        when (state) {
            PrismPlayer.State.LOADED -> {
                // loadedAt is taken before listeners run; a play() from within onLoaded stamps a
                // later time, which tells prepareAfterLoaded not to prepare again.
                val loadedAt = nowNanos()
                notifyListeners { onLoaded() }
                prepareAfterLoaded(getLastEventTime("play") > loadedAt)
            }
            PrismPlayer.State.PAUSED,
            PrismPlayer.State.PLAYING,
            -> {
                if (!stateHandled) {
                    stateHandled = true

                    // 광고가 아닌 컨텐트가 재생되는 시점부터 isPlayingContent로 간주
                    if (!isPlayingAd()) {
                        isPlayingContent = true
                    }
                    notifyListeners { onPlayStarted() }
                }
            }
            PrismPlayer.State.ERROR -> {
                val e = error
                if (e != null) {
                    // 로딩 중 에러는 onLoadFailed로도 전달
                    if (previousState == PrismPlayer.State.LOADING ||
                        previousState == PrismPlayer.State.INITIAL_BUFFERING
                    ) {
                        // Errors while LOADING or INITIAL_BUFFERING also reach the session as
                        // source errors, before the general player error.
                        activeSession?.onSourceError(this, e)
                    }
                    activeSession?.onPlayerError(this, e)
                    notifyListeners { onError(e) }
                } else {
                    Logger.warn(
                        TAG2,
                        "onStateChanged: ERROR, but exception is null",
                        Exception("ERROR, but exception is null")
                    )
                }
            }
            else -> {
                // nothing
            }
        }
    }

    override fun seekTo(position: Long): Boolean {
        updateLastTime("seekTo", "position = $position")
        return setSeekPosition(position)
    }

    override fun stop() {
        // Unlike pause, this resets all media state and clears timing; a new loadSource is needed
        // to play again.
        updateLastTime("stop", "state = $state")
        reset("stop")
        eventTimes.clear()
    }

    override fun toString() = this::class.java.simpleName + "@" + hashCode()

    /**
     * Builds the player from nested factories, innermost first: an async OxePlayer base, replaced
     * by OemPlayer when the media has OEM without EXO, then wrapped for P2P and for live deep
     * pause, then BridgePlayer around playerFactory if set or that chain. Ads, clipping for
     * non-live clips and live handling wrap it in that order, and the error-intercepting factory
     * is outermost.
     */
    @VisibleForTesting
    fun createPlayer(media: Media): Player {
        val oxeFactory = OxePlayer.Factory(
            context,
            audioSink,
            sessionListener,
            audioProcessors,
            dataInterceptors,
            Schedulers.getPlayerLooper()
        )
        var baseFactory: Player.PlayerFactory = AsyncPlayer.AsyncPlayerFactory(oxeFactory)
        if (media.features.contains(Feature.OEM) && !Feature.EXO.containsFeature(media.features)) {
            baseFactory = OemPlayer.Factory(context, sessionListener)
        }
        if (media.hasP2p()) {
            val peerNetwork = media.mediaApi.p2pConfig!!
            baseFactory = createPeerNetworkPlayerFactory(baseFactory, peerNetwork.uri)
        }
        val liveFactory = if (media.isLive) LiveDeepPausePlayer.DeepPausePlayerFactory(baseFactory) else baseFactory
        var factory: Player.PlayerFactory = BridgePlayer.PlayerFactory(playerFactory ?: liveFactory)

        // An ad listener with flag 1 is preferred over one with flag 16; ads are wrapped in only
        // with a non-empty ad request, an adController and such a listener.
        val supportedAdProvider = adListener?.takeIf { it.hasFlag(1) } ?: adListener?.takeIf { it.hasFlag(16) }
        val adInfo = media.mediaAdRequest
        if (adInfo != null && !adInfo.isEmpty && adController != null && supportedAdProvider != null) {
            factory = AdPlayer.Factory(factory, media, supportedAdProvider, adController!!, adPlayer, videoQuality)
        }
        if (media.clip != null && !media.isLive) {
            factory = ClippingPlayer.Factory(factory, media.clip, media.durationInMsec)
        }
        if (media.isLive) {
            factory = LivePlayer.LivePlayerFactory(factory, media, adListener?.takeIf { it.hasFlag(256) }, adEventListener)
        }
        return ErrorInterceptorPlayer.InterceptingPlayerFactory(factory, createErrorInterceptors(media)).create()
    }

    @VisibleForTesting
    fun createErrorInterceptors(media: Media): List<ErrorInterceptor> = buildList {
        // Interceptors set on the player come first; defaults are added only with
        // DEFAULT_ERROR_INTERCEPTOR. BehindLiveWindowInterceptor and the peer-network interceptor
        // are skipped if already present, while DecoderErrorRetryPolicy and
        // HlsFallbackErrorInterceptor are appended whenever the feature is on.
        addAll(errorInterceptors)
        if (media.features.contains(Feature.DEFAULT_ERROR_INTERCEPTOR)) {
            if (media.isLive) {
                if (none { it is BehindLiveWindowInterceptor }) {
                    add(BehindLiveWindowInterceptor())
                }
                if (media.hasP2p()) {
                    val interceptorClass = getPeerNetworkErrorInterceptorClass()
                    if (interceptorClass != null && none { interceptorClass.isInstance(it) }) {
                        val interceptor = createPeerNetworkErrorInterceptor()
                        if (interceptor != null) {
                            // NetworkErrorInterceptor 앞에 추가한다.
                            val index = indexOfFirst { it is StuckBufferRecoveryPolicy }
                            // With [A, StuckBufferRecoveryPolicy, B], for example, the peer
                            // interceptor lands at index 1, before the policy; without the policy
                            // it goes last.
                            if (index >= 0) {
                                add(index, interceptor)
                            } else {
                                add(interceptor)
                            }
                        }
                    }
                }
            }
            add(DecoderErrorRetryPolicy())
            add(HlsFallbackErrorInterceptor())
            if (Logger.isEnabled) {
                val interceptors = this
                val message = buildString {
                    appendLine("ErrorInterceptors:")
                    for (interceptor in interceptors) {
                        append(" \u3134 ")
                        appendLine(interceptor.javaClass.simpleName)
                    }
                }
                Logger.verbose(TAG2, message)
            }
        }
    }

    /**
     * The live window start from the player, with a missing or non-positive value read as 0.
     */
    override fun getWindowStart(): Long
        = getActivePlayer()?.livePosition?.takeIf { it > 0L } ?: 0L

    /**
     * 오디오 트랙 변경
     */
    override var audioTrack: AudioTrack2?
        get() = audioTrackInternal
        set(audioTrack) {
            // The same id is a no-op. When any stream is audio-only, the live provider gets an
            // empty quality label. Unlike videoTrack, listeners hear the change only after the
            // stream is found, and not during LOADING; without media or a matching stream, the
            // track is stored and nothing else happens.
            if (audioTrackInternal?.id == audioTrack?.id) {
                return
            }
            audioTrackInternal = audioTrack
            val streamId: String?
            if (audioTrack != null) {
                if (media?.mediaStreamSets?.any { set -> set.streams.any { it.isAudioOnly } } == true) {
                    liveProvider?.setQuality("")
                }
                val media = media ?: return
                val stream = MediaUtils.findMediaStream(media.mediaStreamSets) { it.trackId == audioTrack.id } ?: return
                if (state != PrismPlayer.State.LOADING) {
                    notifyListeners { onAudioTrackChanged(audioTrack) }
                }
                streamId = stream.trackId
            } else {
                streamId = null
            }
            // Applied to the player only while rendering outside ads; otherwise prepareInternal
            // selects it.
            if (!isPlayingAd() && isRendering) {
                getActivePlayer()?.setTrackLanguage(1, streamId)
            } else {
                Logger.error(
                    TAG2,
                    "AudioTrack: player is not in playback state, but try to play audio with specified audio track when you call play()"
                )
            }
        }

    /**
     * Falls back to an empty properties object after release.
     */
    override fun getAnalyticsLogger(): PlayerProperties = analyticsCollector ?: PlayerProperties.getEmpty()

    override fun getVolume2(): Float = volume

    override fun setVolume2(volume: Float) {
        this.volume = volume
    }

    override fun isPrepared(): Boolean = getActivePlayer()?.isPrepared ?: false

    /** A live player takes Long.MAX_VALUE as its default (live edge) position. */
    override fun seekToLive(defaultPosition: Long): Boolean =
        setSeekPosition(if (defaultPosition == PrismPlayer.NO_POSITION) Long.MAX_VALUE else defaultPosition)
}

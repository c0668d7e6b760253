/*
 * AdPlayer wraps another Player so that one underlying player takes turns playing ad streams and
 * the content stream. The ad SDK, reached through adsController and the AdsManager it loads,
 * drives the switching. VideoAdPlayerImpl loads ad URLs into the wrapped player, and
 * AdProgressProvider reports content progress back to the SDK. AdsEventHandler turns ad events
 * into pauseContent and resumeContent, which save and restore content position, tracks and
 * settings across each ad break. Every event from the wrapped player goes through
 * forwardPlayerEvent, which sends it to the ad or content listener set chosen by adPlaying.
 * requestAds must load an AdsManager before prepare; otherwise prepare plays the content at once.
 */
package com.naver.prismplayer.player

import events.Observer
import events.VideoPlayer
import events.VideoProgressUpdate
import android.net.Uri
import android.view.Surface
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.quality.QualityLabels
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.findMediaStream
import com.naver.prismplayer.utils.toSeconds
import com.naver.prismplayer.utils.toStreamSets
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdErrorType
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEventData
import com.naver.prismplayer.videoadvertise.AdLoadParams
import com.naver.prismplayer.videoadvertise.AdRequest
import com.naver.prismplayer.videoadvertise.AdSession
import com.naver.prismplayer.videoadvertise.AdsBinder
import com.naver.prismplayer.videoadvertise.AdsManager
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * [Player] wrapper that plays advertisements around the content of the wrapped player.
 */
class AdPlayer(
        private val player: Player,
        private val media: Media,
        private val adsController: AdRequest?,
        adDisplayContainer: AdCallback,
        adRenderSettings: AdController?,
        videoTrack: VideoQuality? = null
) : Player {
    /**
     * getExtra answers a request for the FIND_AD_PLAYER key with this instance.
     */
    companion object {
        const val FIND_AD_PLAYER = "FIND_AD_PLAYER"
        const val TAG = "AdPlayer"
    }

    /**
     * Holds the delayed initAds task scheduled by requestAds, so resetState can cancel it if the
     * player is released first.
     */
    private val disposables = CompositeDisposable()
    override var playbackParams: PlaybackParams = PlayerConfigs.createDefaultConfig()
    /**
     * Delegated to StateObserver, so assigning a state that differs from the current one emits a
     * StateEvent to eventListener.
     */
    override var state: Player.State by StateObserver(Player.State.IDLE, this)
    // playWhenReady requested by the client, applied to [player] when the content plays
    private var playWhenReadyRequested = false
    /**
     * True from prepare until stop or release. A CONTENT_RESUME_REQUESTED event that arrives while
     * this is false is queued in adEventQueue instead of resuming content.
     */
    private var preparing = false
    private var adsManager: AdsManager? = null
    private var adsEventHandler: AdsEventHandler? = null
    private var adDisplayContainer: AdCallback? = adDisplayContainer
    private var adRenderSettings: AdController? = adRenderSettings
    /**
     * One-shot callback from requestAds. It runs and is cleared when an ads manager loads or the
     * ads controller reports a non-STREAM error.
     */
    private var lazyCallback: (() -> Unit)? = null
    override var eventListener: ((PlayerEvent) -> Unit)? = null
    /**
     * Set from the wrapped player's duration on the first PLAYING state outside an ad, and reset
     * to 0 by resetState.
     */
    override var contentDuration = 0L
    var adPlaying = false
    override val isPlayingAd: Boolean get() = adPlaying
    /**
     * Filled by savePosition and read by restorePosition and currentPosition while the wrapped
     * player switches between ad and content streams.
     */
    private var savedAdPosition = 0L
    private var contentPlaying = false
    private var savedContentPosition = 0L
    /**
     * A seek requested during an ad or while idle, applied by restorePosition the next time
     * content starts.
     */
    private var seekPosition = 0L
    /**
     * Track group key to track id, passed to setupStream whenever the content source is rebuilt
     * after an ad.
     */
    private var trackMap: Map<Int, String>? = null
    private var streamParams: Map<String, Any?> = emptyMap()
    /**
     * Track type to enabled flag. playContent replays it on the wrapped player, and hasTrackType
     * reads it, so a type that was never set reports false.
     */
    private var trackSelections = ConcurrentHashMap<Int, Boolean>()
    /**
     * Assigning this calls applyQuality through VideoTrackObserver; the constructor value alone
     * does not, because ObservableProperty only reacts to later assignments.
     */
    private var videoTrack: VideoQuality? by VideoTrackObserver(videoTrack, this)
    /**
     * CONTENT_RESUME_REQUESTED events received outside prepare, replayed by sendPendingAdEvents at
     * the end of the next prepare.
     */
    private val adEventQueue = mutableListOf<AdEvent>()
    /**
     * Listeners registered by AdProgressProvider (content) and VideoAdPlayerImpl (ads).
     * Copy-on-write sets let listeners be added or removed while forwardPlayerEvent is iterating
     * them.
     */
    private val contentCallbacks = CopyOnWriteArraySet<VideoPlayer.PlayerListener>()
    private val adCallbacks = CopyOnWriteArraySet<VideoPlayer.PlayerListener>()

    init {
        Logger.error("AdPlayer", "init: $this")
        // Every event from the wrapped player now passes through forwardPlayerEvent; release sets
        // this back to null before releasing the wrapped player.
        player.eventListener = this::forwardPlayerEvent
    }

    /**
     * Listener and surface go straight to the wrapped player, so ads and content render on the
     * same surface.
     */
    override var factoryListener: ((PlayerEvent2) -> Unit)?
        get() = player.factoryListener
        set(listener) {
            player.factoryListener = listener
        }

    override var surface: Surface?
        get() = player.surface
        set(surface) {
            player.surface = surface
        }

    /**
     * Records the requested stream selection so content can be rebuilt later, then either starts
     * the ads manager or plays content directly.
     */
    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, playWhenReady: Boolean) {
        Logger.error("AdPlayer", "prepare:")
        preparing = true
        trackMap = mediaStreamSource.selectedTrackGroups
        streamParams = mediaStreamSource.extras.toMap()
        // The track id under key 0 is looked up in the stream sets. The result is null when no
        // stream matches or its track is not a VideoQuality, and the assignment refreshes ad
        // quality info.
        videoTrack = mediaStreamSource.selectedTrackGroups[0]?.let { trackId ->
            mediaStreamSource.streamSets.findMediaStream { it.trackId == trackId }?.track as? VideoQuality
        }
        this.playbackParams = playbackParams
        // When workaroundEnabledF is set and the wrapped player reports 1 for this extra, ads are
        // dropped before the manager check below, so the content plays without ads.
        if (workaroundEnabledF && player.getExtra("BridgePlayer.PLAYBACK_TYPE") == 1) {
            releaseAds()
        }
        // The let yields true only when an ads manager exists and has been initialised. Without a
        // manager content plays now; with one, content waits for CONTENT_RESUME_REQUESTED.
        if (adsManager?.let {
                    it.init()
                    true
                } != true) {
            playContent()
        }
        // preparing is true by now, so any queued CONTENT_RESUME_REQUESTED event replayed here
        // goes on to resumeContent.
        sendPendingAdEvents()
    }

    /**
     * The getter returns the client's request, not the wrapped player's flag. The setter drives
     * both the ads manager and the wrapped player through resumeAd or pauseAd.
     */
    override var playWhenReady: Boolean
        get() = playWhenReadyRequested
        set(playWhenReady) {
            playWhenReadyRequested = playWhenReady
            if (state == Player.State.IDLE) {
                Logger.error("AdPlayer", "playWhenReady=${this.playWhenReady} on state = IDLE")
            }
            if (playWhenReady) {
                resumeAd()
            } else {
                pauseAd()
            }
        }

    override val selectedTrack: MediaStream?
        get() = player.selectedTrack

    override fun selectTrack(track: MediaStream?) {
            player.selectTrack(track)
        }

    override val isBuffering: Boolean
        get() = player.isBuffering

    override fun setTrackLanguage(trackType: Int, id: String?) {
        Logger.error("AdPlayer", "selectTrack: trackType=${trackType}, id=${id}")
        // Type 0 is handled as video: the stream whose track id matches is looked up in the
        // current media item, and its quality becomes videoTrack.
        if (trackType == 0) {
            mediaItem?.streamSets?.findMediaStream { it.track.id == id }?.let { stream ->
                videoTrack = stream.track as? VideoQuality
            }
        }
        player.setTrackLanguage(trackType, id)
    }

    override val isPrepared get() = player.isPrepared

    /**
     * The flag is always recorded, but it reaches the wrapped player only outside ads; during an
     * ad, playContent applies it later through applyTrackDisables.
     */
    override fun setTrackEnabled(trackType: Int, enabled: Boolean) {
        trackSelections[trackType] = enabled
        if (adPlaying) {
            return
        }
        player.setTrackEnabled(trackType, enabled)
    }

    override fun hasTrackType(trackType: Int) = trackSelections[trackType] ?: false

    /**
     * For example, seekTo(30000) during an ad only stores 30000 in seekPosition; once content
     * restarts, restorePosition seeks the wrapped player to 30000.
     */
    override fun seekTo(positionMs: Long) {
        Logger.error("AdPlayer", "seekTo: positionMs=$positionMs")
        if (adPlaying || state == Player.State.IDLE) {
            seekPosition = positionMs
            return
        }
        player.seekTo(positionMs)
    }

    /**
     * Pending ad events are dropped. While an ad plays, only the ads manager is stopped; otherwise
     * the wrapped player is stopped.
     */
    override fun stop() {
        Logger.error("AdPlayer", "stop:")
        preparing = false
        adEventQueue.clear()
        if (adsManager != null && adPlaying) {
            adsManager?.stop()
        } else {
            player.stop()
        }
    }

    /**
     * resetState detaches the ad SDK first, and the listener is cleared before release so the
     * wrapped player's final events are not forwarded.
     */
    override fun release() {
        Logger.error("AdPlayer", "release:")
        resetState()
        player.eventListener = null
        player.release()
    }

    override val audioSessionId get() = player.audioSessionId

    /**
     * Stored always but applied only outside ads. VideoAdPlayerImpl.load clears outputs for the
     * ad, and playContent reapplies this value.
     */
    override var audioOutputs: Set<AudioEffect>? = null
        set(audioOutputs) {
            field = audioOutputs
            if (!adPlaying) {
                player.audioOutputs = audioOutputs
            }
        }

    override val sessionId get() = player.sessionId

    override val timeShift get() = player.timeShift

    override val livePosition get() = player.livePosition

    /**
     * Saved values are used when neither ad nor content is active, or when content is active, the
     * wrapped player is not yet prepared and a content position is saved. Example: pauseContent at
     * 45000 leaves both flags false, so this returns 45000 until an ad loads.
     */
    override val currentPosition: Long
        get() = if (!adPlaying && !contentPlaying || contentPlaying && !isPrepared && savedContentPosition != 0L)
            if (savedContentPosition == 0L) savedAdPosition else savedContentPosition
        else
            player.currentPosition

    /**
     * During an ad this is the content position saved when the ad break began.
     */
    override val contentPosition get() = if (adPlaying) savedContentPosition else currentPosition

    override val bufferedPosition get() = player.bufferedPosition

    override var error: Throwable?
        get() = player.error
        set(error) {
            player.error = error
        }

    override val mediaItem get() = player.mediaItem

    override val debugInfo get() = player.debugInfo

    /**
     * Exactly 0.0 also mutes the ad SDK; any other volume unmutes it.
     */
    override var volume: Float = 1.0f
        set(volume) {
            field = volume
            player.volume = volume
            adsController?.isMuted = volume == 0.0f
        }

    /**
     * Only the wrapped player is muted; the ads controller's mute flag follows volume only.
     */
    override fun setMuted(muted: Boolean) = player.setMuted(muted)

    /**
     * Stored always but applied only outside ads. Ads always play at 1.0, and playContent restores
     * this value.
     */
    override var playbackSpeed: Float = 1.0f
        set(playbackSpeed) {
            field = playbackSpeed
            if (!adPlaying) {
                player.playbackSpeed = playbackSpeed
            }
        }

    override fun setPlayerFactory(c: Player.PlayerFactory?) {
        player.setPlayerFactory(c)
    }

    override val duration: Long
        get() = player.duration

    /**
     * Only these two keys are answered here; every other key goes to the wrapped player.
     */
    override fun getExtra(key: String): Any? {
        if (key == "PLAYER.EXTRA.AD_INFO") {
            return adsManager?.adInfo
        }
        if (key == "FIND_AD_PLAYER") {
            return this
        }
        return player.getExtra(key)
    }

    /**
     * The first when handles ad-only actions and returns without forwarding them. The second turns
     * host lifecycle actions into ad events and then still forwards the action to the wrapped
     * player.
     */
    override fun perform(action: PlayerAction) {
        Logger.error("AdPlayer", "sendAction: action=${action.actionName}")
        val actionName = action.actionName
        when (actionName) {
            "AD_RENDER_SETTING_CHANGED" -> {
                // A value that is not an AdController becomes null and clears the stored render
                // settings.
                setAdRenderSettings(action.userDataOrNull as? AdController)
                return
            }
            "AD_CONTAINER_CHANGED" -> {
                setAdDisplayContainer(action.userDataOrNull as? AdCallback)
                return
            }
            "SEND_AD_EVENT" -> {
                // Accepts either a full AdEvent or a bare event type, wrapping the type in
                // AdEventData; any other payload is ignored.
                when (val data = action.userDataOrNull) {
                    is AdEvent -> {
                        adsManager?.dispatchAdEvent(data)
                    }
                    is AdEvent.AdEventType -> {
                        adsManager?.dispatchAdEvent(AdEventData(data))
                    }
                }
                return
            }
        }

        when (actionName) {
            "LIFECYCLE_PAUSED" -> adsManager?.dispatchAdEvent(
                    AdEventData(AdEvent.AdEventType.HOST_PAUSED))
            "RESTORED" -> adsManager?.dispatchAdEvent(
                    AdEventData(AdEvent.AdEventType.HOST_RESTORED, userExtras = action.userDataOrNull))
            "PLAYBACK_PARAMS" -> (action.userDataOrNull as? PlaybackParams)?.let {
                // Stored for the next setupStream; the current stream is not rebuilt.
                applyPlaybackParams(it)
            }
            "LIFECYCLE_RESUMED" -> adsManager?.dispatchAdEvent(
                    AdEventData(AdEvent.AdEventType.HOST_RESUMED))
            "SUSPENDED" -> adsManager?.dispatchAdEvent(
                    AdEventData(AdEvent.AdEventType.HOST_SUSPENDED, userExtras = action.userDataOrNull))
        }

        player.perform(action)
    }

    /**
     * Requests ads only when both a display container and adsController exist; otherwise it
     * returns without a request.
     */
    private fun initAds() {
        if (adDisplayContainer == null) {
            Logger.error("AdPlayer", "initAds : adDisplayContainer is null")
            return
        }
        adsController?.let {
            Logger.error("AdPlayer", "initAds: ${it::class.java.simpleName}")
            it.isMuted = volume == 0f
            // Quality info is sent before the request, so the SDK has it when choosing ad
            // creatives.
            applyQuality(videoTrack)
            // A single handler listens to the controller and is kept so that setAdsManager can
            // attach it to each AdsManager and resetState can detach it.
            AdsEventHandler(this).apply {
                it.addAdsListener(this)
                it.setAdsEventListener(this)
                adsEventHandler = this
            }
            val mediaAdRequest = media.mediaAdRequest
            val adTagUrl = mediaAdRequest?.adTagUri
            val adsResponse: String? = mediaAdRequest?.adResponse
            val rAdInfo = mediaAdRequest?.adInfo
            // Without an ad request, the tag, response, info and params are null and the initial
            // ad position is 0.
            val initialAdPositionMs = mediaAdRequest?.initialAdPositionMs ?: 0L
            val durationMs = media.durationInMsec
            val extraParams = mediaAdRequest?.adUnitParams
            // The SDK receives VideoAdPlayerImpl to play ads through the wrapped player and
            // AdProgressProvider to read content progress.
            it.requestAds(
                    AdLoadParams(adTagUrl,
                            adsResponse,
                            extraParams,
                            rAdInfo,
                            initialAdPositionMs,
                            durationMs,
                            adDisplayContainer!!,
                            VideoAdPlayerImpl(),
                            AdProgressProvider()))
        }
    }

    /**
     * initAds runs 5 ms later on the scheduler. The disposable is kept so resetState can cancel it
     * before it fires.
     */
    fun requestAds(onAdsManagerLoaded: () -> Unit) {
        lazyCallback = onAdsManagerLoaded
        disposables.addDisposable(Schedulers.runDelayedMillis(5) { initAds() })
    }

    /**
     * Holds the AdPlayer through a WeakReference. Each callback returns early once clearPlayer has
     * run or the player has been collected.
     */
    private class AdsEventHandler(player: AdPlayer) : AdRequest.AdsControllerListener, AdEvent.AdEventListener,
            AdErrorEvent.AdErrorListener {

        private val playerRef = WeakReference(player)

        /**
         * Registered on each AdsManager, not on the controller. Unlike onAdError below, it resumes
         * content after reporting the error.
         */
        val errorListener: AdErrorEvent.AdErrorListener = object : AdErrorEvent.AdErrorListener {
            override fun onAdError(errorEvent: AdErrorEvent) {
                reportAdError(errorEvent)
            }
        }

        private fun reportAdError(event: AdErrorEvent) {
            // STREAM errors are ignored here and in onAdError, so they neither report nor change
            // playback.
            if (event.type == AdErrorType.STREAM) {
                return
            }

            val player = playerRef.get() ?: return
            Logger.warn("AdPlayer", "adManagerErrorListener#onAdError: adErrorCode = ${event.errorCode}, message = ${event.message}", event)

            player.factoryListener?.invoke(PlayerEvent2.AdError(event))
            player.resumeContent()
        }

        override fun onAdError(errorEvent: AdErrorEvent) {
            if (errorEvent.type == AdErrorType.STREAM) {
                return
            }
            Logger.warn("AdPlayer", "onAdError: adErrorCode = ${errorEvent.errorCode}, message = ${errorEvent.message}", errorEvent)
            val player = playerRef.get() ?: return
            player.factoryListener?.invoke(PlayerEvent2.AdError(errorEvent))
            player.lazyCallback?.let { cb ->
                player.lazyCallback = null
                cb.invoke()
            }
        }

        /**
         * Installs the loaded manager with this handler's listeners, applies render settings and
         * runs lazyCallback once. If the session's container differs from the player's current
         * one, for example after AD_CONTAINER_CHANGED during loading, the manager is bound to the
         * current container.
         */
        override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdSession) {
            val player = playerRef.get() ?: return
            adsManagerLoadedEvent.adHandler?.let { adsManager ->
                player.setAdsManager(adsManager)
                player.adRenderSettings?.let {
                    adsManager.setAdRenderSettings(it)
                }
                player.invokeLazyCallback()
                val container = adsManagerLoadedEvent.displayContainer as? AdCallback
                if (container != null && container != player.adDisplayContainer) {
                    AdsBinder.bind(adsManager, player.adDisplayContainer)
                }
            }
        }

        fun clearPlayer() {
            this.playerRef.clear()
        }

        /**
         * Also called by sendPendingAdEvents. Every event is forwarded to eventListener after
         * handling, except a queued CONTENT_RESUME_REQUESTED, which is forwarded only when
         * replayed.
         */
        override fun onAdEvent(adEvent: AdEvent) {
            val player = playerRef.get() ?: return

            Logger.error("AdPlayer", "adEvent type  : " + adEvent.type)
            when (adEvent.type) {
                // Render settings are applied again before starting, since they may have changed
                // after the manager loaded.
                AdEvent.AdEventType.LOADED -> {
                    Logger.error("AdPlayer", "LOADED " + adEvent.adSchedule["adSchedulePhaseRoll"])
                    player.adRenderSettings?.let {
                        player.adsManager?.setAdRenderSettings(it)
                    }
                    player.adsManager?.start()
                }
                // Saves the content position and stops the wrapped player so
                // VideoAdPlayerImpl.load can prepare the ad stream on it.
                AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                    player.pauseContent()
                }
                AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                    // Before prepare, the resume is deferred: a copy is queued, with adInfo copied
                    // so later changes to the original do not alter it.
                    if (!player.preparing) {
                            player.adEventQueue.add(
                                    AdEventData(
                                            adEvent.type,
                                            adEvent.adInfo?.copy(),
                                            adEvent.adData,
                                            adEvent.adSchedule
                                    )
                            )
                        return
                    }
                    player.resumeContent()
                }
                // The manager is released and detached, then FINISHED is set, which emits a
                // StateEvent to eventListener.
                AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                    Logger.error("AdPlayer", "ALL ADS_COMPLETED")
                    player.releaseAds()
                    player.state = Player.State.FINISHED
                }
                AdEvent.AdEventType.PROGRESS -> {
                    Logger.error("AdPlayer", "PROGRESS " + adEvent.adSchedule["adProgressTimeOffset"])
                }
                // Only the client-side flag is set here; the wrapped player is not touched.
                AdEvent.AdEventType.SKIPPED -> {
                    //An ad was skipped.
                    player.playWhenReadyRequested = true
                }
                else -> {}
            }
            player.eventListener?.invoke(PlayerEvent.AdPlayerEvent((adEvent)))

        }

    }

    private fun applyPlaybackParams(mediaSource: PlaybackParams) {
        this.playbackParams = mediaSource
    }

    /**
     * Routes each wrapped-player event to the ad SDK listeners picked by adPlaying and, with the
     * exceptions below, to this player's eventListener.
     */
    private fun forwardPlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.EmptyEvent -> {
                getActiveCallbacks().forEach { it.onStarted() }
                eventListener?.invoke(event)
            }
            is PlayerEvent.ThrowableEvent -> {
                // An error during an ad reaches only the SDK listeners, so a failed ad does not
                // surface as a player error.
                val preparingAds = adPlaying
                getActiveCallbacks().forEach { it.onError(event.throwable) }
                if (!preparingAds) {
                    eventListener?.invoke(event)
                }
            }
            is PlayerEvent.StateEvent -> {
                when (event.state) {
                    Player.State.PREPARING -> {
                        state = Player.State.PREPARING
                        getActiveCallbacks().forEach { it.onPrepared() }
                    }
                    Player.State.PAUSED -> {
                        state = Player.State.PAUSED
                        // During ads the requested flag follows the wrapped player. The setter
                        // also calls the ads manager's pause or resume.
                        setPlayWhenReadyIfAd(false)
                        getActiveCallbacks().forEach { it.onPause() }
                    }
                    Player.State.PLAYING -> {
                        state = Player.State.PLAYING
                        setPlayWhenReadyIfAd(true)
                        getActiveCallbacks().forEach { it.onResumed() }
                        // Captured only once, from the content stream, so an ad's duration never
                        // replaces it.
                        if (!adPlaying && contentDuration == 0L) {
                            contentDuration = duration
                        }
                        // Once content really plays, the saved position is dropped so
                        // currentPosition reads the wrapped player again.
                        if (contentPlaying && savedContentPosition > 0L) {
                            savedContentPosition = 0L
                        }
                    }
                    Player.State.BUFFERING -> {
                        state = Player.State.BUFFERING
                        // Percent buffered is bufferedPosition * 100 / duration; for example 15000
                        // of 60000 gives 25, and a duration of 0 or less gives 0.
                        getActiveCallbacks().forEach { it.onBuffering(if (duration > 0) (bufferedPosition * 100 / duration).toInt() else 0) }
                    }
                    Player.State.FINISHED -> {
                        // content or ads had finished
                        val preparingAds = adPlaying
                        getActiveCallbacks().forEach { it.onCompleted() }
                        if (!preparingAds) {
                            adsManager?.resumeAd() ?: run {
                                state = Player.State.FINISHED
                            }
                        }
                    }
                    else -> {}
                }
            }
            is PlayerEvent.TimeRangeEvent -> {
                // Outside ads, the range's start time is passed to the ads manager's seekAd.
                if (!adPlaying) {
                    adsManager?.seekAd(event.startTime)
                }
                eventListener?.invoke(event)
            }
            is PlayerEvent.IndexEvent -> {
                // With workaroundEnabledF set, index 1 during content drops the ads, matching the
                // check in prepare.
                if (workaroundEnabledF && contentPlaying && event.index == 1) {
                    releaseAds()
                }
                eventListener?.invoke(event)
            }
            else -> eventListener?.invoke(event)
        }
    }

    /**
     * adPlaying decides whether wrapped-player events go to the ad SDK's player listeners or to
     * its content progress listeners.
     */
    private fun getActiveCallbacks(): CopyOnWriteArraySet<VideoPlayer.PlayerListener> {
        return if (adPlaying) adCallbacks else contentCallbacks
    }

    /**
     * pauseAd and resumeAd drive both the ads manager and the wrapped player, whichever one is
     * playing.
     */
    private fun pauseAd() {
        Logger.error("AdPlayer", "pause : state - ${state}")
        adsManager?.pause()
        player.playWhenReady = false
    }

    private fun resumeAd() {
        Logger.error("AdPlayer", "resume : state - ${state}")
        adsManager?.resume()
        player.playWhenReady = true
    }

    /**
     * Flags are set first so that events and getters route to content. Then the stream is
     * prepared, restorePosition seeks, settings are reapplied, and playWhenReady comes last so
     * playback starts after the seek.
     */
    private fun playContent() {
        Logger.error("AdPlayer", "playContent:")
        adPlaying = false
        contentPlaying = true
        player.audioOutputs = audioOutputs
        setupStream(media, trackMap, playbackParams, streamParams)
        restorePosition()
        player.playbackSpeed = playbackSpeed
        player.applyTrackDisables(trackSelections)
        player.playWhenReady = playWhenReadyRequested
    }

    /**
     * Track groups are captured so the content comes back with the same tracks. The position is
     * saved while contentPlaying is still true; otherwise currentPosition would return saved
     * values instead of the wrapped player's position.
     */
    private fun pauseContent() {
        Logger.error("AdPlayer", "pauseContent:")
        player.mediaItem?.let {
            trackMap = it.selectedTrackGroups
        }
        savePosition()
        contentPlaying = false
        player.stop()
    }

    /**
     * Does nothing while content is already playing, so duplicate resume requests do not prepare
     * the stream again.
     */
    private fun resumeContent() {
        Logger.error("AdPlayer", "resumeContent: playingContent? $contentPlaying, state=${player.state}")
        if (!contentPlaying) {
            playContent()
        }
    }

    /**
     * For content, a pending seekPosition overrides the saved position. For example, saved 45000
     * and seek 60000 seeks to 60000.
     */
    private fun restorePosition() {
        Logger.error("AdPlayer", "restorePosition: ")
        if (adPlaying) {
            if (savedAdPosition > 0) {
                Logger.error("AdPlayer", "restorePosition: seekAdPosition $savedAdPosition")
                player.seekTo(savedAdPosition)
                savedAdPosition = 0L
            }
        } else {
            if (savedContentPosition > 0) {
                if (seekPosition > 0L) {
                    savedContentPosition = seekPosition
                    seekPosition = 0L
                }
                Logger.error("AdPlayer", "restorePosition: savedContentPosition $savedContentPosition prepared=${isPrepared}")
                player.seekTo(savedContentPosition)
                // If the player is not prepared yet, the saved position stays so currentPosition
                // keeps reporting it until the PLAYING state clears it.
                if (isPrepared) {
                    savedContentPosition = 0L
                }
            } else if (seekPosition > 0L) {
                Logger.error("AdPlayer", "restorePosition: savedContentPosition $seekPosition")
                player.seekTo(seekPosition)
                seekPosition = 0L
            }
        }
    }

    /**
     * Cleared before invoking, so the callback runs at most once even if it triggers another load
     * or error.
     */
    private fun invokeLazyCallback() {
        lazyCallback?.let {
            lazyCallback = null
            Logger.error("AdPlayer", "callOnLazyCallback: invoked")
            it.invoke()
        }
    }

    /**
     * The manager is released first, then setAdsManager detaches the handler's listeners from it.
     */
    private fun releaseAds() {
        adsManager?.release()
        setAdsManager(null)
    }

    private fun savePosition() {
        Logger.error("AdPlayer", "savePosition: currentPosition = $currentPosition")
        if (adPlaying) {
            savedAdPosition = currentPosition
        } else {
            savedContentPosition = currentPosition
        }
    }

    /**
     * A manager that already exists is bound to the new container immediately.
     */
    private fun setAdDisplayContainer(container: AdCallback?) {
        adDisplayContainer = container
        adsManager?.let {
            AdsBinder.bind(it, container)
        }
    }

    /**
     * Moves the handler's event and error listeners from the old manager to the new one; null only
     * detaches. Without a handler, the manager is stored with no listeners.
     */
    private fun setAdsManager(manager: AdsManager?) {
        this.adsManager?.let { oldManager ->
            adsEventHandler?.let {
                oldManager.removeAdEventListener(it)
                oldManager.removeAdErrorListener(it.errorListener)
            }
        }
        this.adsManager = manager
        manager?.let { newManager->
            adsEventHandler?.let {
                newManager.addAdErrorListener(it.errorListener)
                newManager.addAdEventListener(it)
            }
        }
    }

    /**
     * Takes a snapshot and clears the queue before replaying, so events queued again during replay
     * stay for the next prepare.
     */
    private fun sendPendingAdEvents() {
        if (adEventQueue.isEmpty()) {
            return
        }
        val pendingEvents = adEventQueue.toList()
        adEventQueue.clear()
        for (event in pendingEvents) {
            adsEventHandler?.onAdEvent(event)
        }
    }

    /**
     * A null value clears the stored settings but sends nothing to the manager.
     */
    private fun setAdRenderSettings(settings: AdController?) {
        adRenderSettings = settings
        settings?.let {
            adsManager?.setAdRenderSettings(it)
        }
    }

    /**
     * Without a usable quality, width is -1 and the bitrate comes from the label for the initial
     * resolution. A non-null quality whose id differs from EMPTY supplies both width and bitrate.
     */
    private fun applyQuality(quality: VideoQuality?) {
            val w = QualityLabels.labelFor(playbackParams.resolveInitialResolution()).toInt()
            var bitrate = toSeconds(w)
            var width = -1
            if (quality != null && quality.id != VideoQuality.EMPTY.id) {
                width = quality.width
                bitrate = toSeconds(quality.bitrate)
            }
            adsController?.setQualityInfo(AdRequest.AdQualityInfo(width, bitrate.toInt()))
    }

    /**
     * If no source can be built, the failure is logged and the wrapped player is not prepared.
     */
    private fun setupStream(
            media: Media,
            trackMap: Map<Int, String>?,
            mediaParams: PlaybackParams,
            extras: Map<String, Any?>
    ) {

        // A null trackMap becomes an empty map, so the default track selection is used.
        val source = try {
            defaultMediaStreamSourceOf(media, trackMap ?: emptyMap(), mediaParams)
        } catch (t: Throwable) {
            Logger.warn("AdPlayer", "setupStream: $t, media=$media")
            return
        }
        if (extras.isNotEmpty()) {
            source.extras.putAll(extras)
        }
        player.prepare(source, mediaParams)
    }

    /**
     * Acts only during ads, and only when the value changes, so the ads manager does not get
     * repeated pause or resume calls.
     */
    private fun setPlayWhenReadyIfAd(playWhenReady: Boolean) {
        if (adPlaying && this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady
        }
    }

    /**
     * Cancels the pending initAds task and releases ads, then detaches the handler from the
     * controller and clears its weak reference so late SDK callbacks find no player.
     */
    private fun resetState() {
        adCallbacks.clear()
        disposables.clear()
        preparing = false
        adEventQueue.clear()
        adPlaying = false
        contentPlaying = false
        contentDuration = 0L
        savedContentPosition = 0L
        savedAdPosition = 0L
        releaseAds()
        adsEventHandler?.let {
            adsController?.removeAdsListener(it)
            adsController?.removeAdsEventListener(it)
            it.clearPlayer()
        }
        adsEventHandler = null
        trackMap = null
        streamParams = emptyMap()
        trackSelections.clear()
    }

    /**
     * Gives the SDK content progress only while content is active and prepared, not idle or
     * finished and with a positive duration; otherwise UNSET.
     */
    private inner class AdProgressProvider : Observer {
        override fun addListener(callback: VideoPlayer.PlayerListener) {
            contentCallbacks.add(callback)
        }

        override fun removeListener(callback: VideoPlayer.PlayerListener) {
            contentCallbacks.remove(callback)
        }

        override fun getProgress(): VideoProgressUpdate {
            return if (!adPlaying && player.duration > 0 && player.state != Player.State.IDLE && player.state != Player.State.FINISHED && player.isPrepared)
                VideoProgressUpdate(player.currentPosition, player.bufferedPosition, player.duration)
            else
                VideoProgressUpdate.UNSET
        }
    }

    /**
     * The SDK's video player: each call acts on the wrapped player, and pause, stop and seek are
     * ignored outside ads.
     */
    private inner class VideoAdPlayerImpl : VideoPlayer {

        override fun addListener(videoAdPlayerCallback: VideoPlayer.PlayerListener) {
            adCallbacks.add(videoAdPlayerCallback)
        }

        override fun removeListener(videoAdPlayerCallback: VideoPlayer.PlayerListener) {
            adCallbacks.remove(videoAdPlayerCallback)
        }

        /**
         * adPlaying is set before setupStream so events from the ad stream go to the ad listeners.
         * The ad becomes a single-stream Media with a fixed "video_ad" quality. VR ads use
         * equirectangular projection, and audio normalization is kept only when the content
         * media's features include GAUDIO_AUDIO_PROCESSOR.
         */
        override fun load(url: String, params: VideoPlayer.LoadParams) {
            Logger.error("AdPlayer", "loadAd:")
            val normalizeParams = toAudioNormalizeParams(params)
            if (!adPlaying) {
                adPlaying = true
            }
            contentPlaying = false

            val dimension = if (params.isVrContent) {
                MediaDimension(MediaDimensionType.DIMENSION_NORMAL, MediaProjectionType.PROJECTION_EQUIRECTANGULAR)
            } else {
                MediaDimension()
            }
            val mediaToPlay = Media(
                MediaStream(
                    Uri.parse(url),
                    VideoQuality("video_ad", 0, 0, 0, 0f, 0, 0, false, "")
                ).toStreamSets(),
                isAd = true,
                mediaDimension = dimension,
                audioNormalizeParams = normalizeParams.takeIf { Feature.GAUDIO_AUDIO_PROCESSOR.containsFeature(media.features) })
            // Ads play without audio outputs and at 1.0 speed; playContent restores both for
            // content.
            player.audioOutputs = null
            setupStream(mediaToPlay, null, PlayerConfigs.createDefaultConfig(), emptyMap())
            player.playbackSpeed = 1.0f
        }

        override fun pause() {
            Logger.error("AdPlayer", "pauseAd:")
            if (!adPlaying) {
                return
            }
            player.playWhenReady = false
        }

        /**
         * Not guarded by adPlaying, and it also sets the requested flag so the playWhenReady
         * getter reports true.
         */
        override fun play() {
            Logger.error("AdPlayer", "playAd:")
            player.playWhenReady = true
            playWhenReadyRequested = true
        }

        /**
         * The wrapped player is stopped only if it has not already finished. adPlaying is then
         * cleared, so getters and events go back to content.
         */
        override fun stop() {
            Logger.error("AdPlayer", "stopAd:")
            if (!adPlaying) {
                return
            }

            if (player.state != Player.State.FINISHED) {
                player.stop()
            }
            adPlaying = false
        }

        /**
         * UNSET outside ads, when duration is not positive, or before the ad stream is prepared.
         */
        override fun getProgress(): VideoProgressUpdate {
            if (adPlaying && player.duration > 0) {
                if (!player.isPrepared) {
                    return VideoProgressUpdate.UNSET
                }
                return VideoProgressUpdate(player.currentPosition, player.bufferedPosition, player.duration)
            } else {
                return VideoProgressUpdate.UNSET
            }
        }

        override fun seekTo(position: Long) {
            if (!adPlaying) {
                return
            }
            player.seekTo(position)
        }

    }

    /**
     * Each createDecorator call wraps a newly created player from playerFactory.
     */
    class Factory(
            override val playerFactory: Player.PlayerFactory,
            private val media: Media,
            private val adsController: AdRequest?,
            private val adDisplayContainer: AdCallback,
            private val adRenderSettings: AdController?,
            private val videoTrack: VideoQuality? = null
    ) : PlayerDecoratorFactory {
        override fun createDecorator(): Player {
            return AdPlayer(playerFactory.create(), media, adsController, adDisplayContainer, adRenderSettings, videoTrack)
        }
    }

    /**
     * applyQuality runs on every assignment, even when the value does not change.
     */
    private class VideoTrackObserver(value: VideoQuality?, private val owner: AdPlayer) : ObservableProperty<VideoQuality?>(value) {
        override fun afterChange(property: KProperty<*>, oldValue: VideoQuality?, newValue: VideoQuality?) {
            owner.applyQuality(newValue)
        }
    }

    /**
     * Emits a StateEvent only when the state really changes.
     */
    private class StateObserver(value: Player.State, private val owner: AdPlayer) : ObservableProperty<Player.State>(value) {
        override fun afterChange(property: KProperty<*>, oldValue: Player.State, newValue: Player.State) {
            if (oldValue != newValue) {
                Logger.error("AdPlayer", "stateChanged: oldState = $oldValue newState = $newValue")
                owner.eventListener?.invoke(PlayerEvent.StateEvent(newValue))
            }
        }
    }
}

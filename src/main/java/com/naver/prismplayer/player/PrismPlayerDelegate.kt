/*
 * Wraps another PrismPlayer and forwards each member it overrides to that wrapped instance. It
 * keeps no state besides the reference. Every getter reads the delegate on each access and every
 * setter writes straight through, so values are never cached here. Call-order rules, null handling
 * and failures are whatever the delegate applies. A no-argument constructor creates the wrapped
 * player as a PrismPlayerImpl. Four extra methods outside the interface only assign existing
 * delegate properties, so they overlap with the matching setters.
 */
package com.naver.prismplayer.player

import android.content.Context
import android.view.Surface
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaObservable
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PlayerBuilder
import com.naver.prismplayer.PrismPlayerListener
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.MetadataLoader
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.AdEventListener
import com.naver.prismplayer.videoadvertise.AdInfo2
import com.naver.prismplayer.videoadvertise.AdRequest

/**
 * The wrapped player is fixed at construction and cannot be swapped later. Using a different
 * player needs a new wrapper.
 */
class PrismPlayerDelegate(private val delegate: PrismPlayer) : PrismPlayer {

    /**
     * Each call creates its own PrismPlayerImpl, so two wrappers built this way never share a
     * player.
     */
    constructor() : this(PrismPlayerImpl())

    override fun setMedia(media: Media) {
        delegate.setMedia(media)
    }

    /**
     * Null is forwarded as-is; this wrapper applies no default.
     */
    override var playbackOptions: PlaybackParams?
        get() = delegate.playbackOptions
        set(value) {
            delegate.playbackOptions = value
        }

    override var audioSink: AudioSink2?
        get() = delegate.audioSink
        set(value) {
            delegate.audioSink = value
        }

    /**
     * The Boolean is whatever the delegate returns. The wrapper keeps no listener list, so
     * duplicates and unknown listeners are the delegate's concern.
     */
    override fun addAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return delegate.addAnalyticsListener(analyticsListener)
    }

    override fun isPrepared(): Boolean =
        delegate.isPrepared()

    /**
     * Hands back the map reference that the delegate's getter returns, with no copy made here.
     * Edits land in whatever map that is.
     */
    override val properties: MutableMap<String, Any>
        get() = delegate.properties

    /**
     * Same effect as assigning the adEventListener property. Null clears it, and the later of the
     * two writes wins.
     */
    fun setAdListener(listener: AdEventListener?) {
        delegate.adEventListener = listener
    }

    override var adPlayer: AdController?
        get() = delegate.adPlayer
        set(value) {
            delegate.adPlayer = value
        }

    override val audioTrackGroups: List<TrackGroup<AudioTrack2>>
        get() = delegate.audioTrackGroups

    /**
     * The action name is a plain string, such as a PlayerAction constant, not a PlayerAction
     * object. All three arguments pass through unchanged.
     */
    override fun sendAction(name: String, userData: Any?, needSynchronized: Boolean) {
        delegate.sendAction(name, userData, needSynchronized)
    }

    override var audioTrack: AudioTrack2?
        get() = delegate.audioTrack
        set(value) {
            delegate.audioTrack = value
        }

    override var liveProvider: LiveProvider?
        get() = delegate.liveProvider
        set(value) {
            delegate.liveProvider = value
        }

    override fun addEventListener(listener: EventListener): Boolean {
        return delegate.addEventListener(listener)
    }

    /**
     * Returns the delegate's builder object unchanged.
     */
    override fun prepareBuilder(source: MediaSource2): PlayerBuilder {
        return delegate.prepareBuilder(source)
    }

    override val isLive: Boolean
        get() = delegate.isLive

    /**
     * Accepts a nullable snapshot of the type that suspend() yields and forwards it without
     * inspecting it.
     */
    override fun resume(snapshot: PlayerSnapshot?): Boolean {
        return delegate.resume(snapshot)
    }

    override val timeShift: Long
        get() = delegate.timeShift

    override val videoTrackGroups: List<TrackGroup<VideoQuality2>>
        get() = delegate.videoTrackGroups

    override val videoQualities: List<VideoQuality>
        get() = delegate.videoQualities

    override val isPlayingContent: Boolean
        get() = delegate.isPlayingContent

    override val castSession: Cast.CastDevice?
        get() = delegate.castSession

    override fun addDataInterceptor(interceptor: DataInterceptor) {
        delegate.addDataInterceptor(interceptor)
    }

    /**
     * Writes videoQuality, the same property as the videoQuality setter. The two paths overwrite
     * each other, and null is forwarded.
     */
    fun selectTrackGroup(trackGroup: VideoQuality?) {
        delegate.videoQuality = trackGroup
    }

    override var timeline: MediaText?
        get() = delegate.timeline
        set(value) {
            delegate.timeline = value
        }

    override var adController: AdCallback?
        get() = delegate.adController
        set(value) {
            delegate.adController = value
        }

    /**
     * Assigns adListener rather than adding to a collection. Each call replaces the previous
     * AdRequest, and null clears it.
     */
    fun addAdListener(adRequest: AdRequest?) {
        delegate.adListener = adRequest
    }

    override var videoTrack: VideoQuality2?
        get() = delegate.videoTrack
        set(value) {
            delegate.videoTrack = value
        }

    /**
     * Passes the cause to the delegate; the wrapper's own state does not change.
     */
    override fun fail(cause: Throwable) {
        delegate.fail(cause)
    }

    override var playerConfig: PlayerTransition?
        get() = delegate.playerConfig
        set(value) {
            delegate.playerConfig = value
        }

    /**
     * Removal result comes from the delegate, since this class holds no listeners.
     */
    override fun removeEventListener(listener: EventListener): Boolean {
        return delegate.removeEventListener(listener)
    }

    override val features: Set<Feature>?
        get() = delegate.features

    /**
     * The wrapper does no release check of its own, so calls after release still reach the
     * delegate.
     */
    override val isReleased: Boolean
        get() = delegate.isReleased

    override val timelines: List<MediaText>
        get() = delegate.timelines

    override val media: Media?
        get() = delegate.media

    override var videoQuality: VideoQuality?
        get() = delegate.videoQuality
        set(value) {
            delegate.videoQuality = value
        }

    override val isEnded: Boolean
        get() = delegate.isEnded

    override var liveLatencyMode: LiveLatencyMode
        get() = delegate.liveLatencyMode
        set(value) {
            delegate.liveLatencyMode = value
        }

    /**
     * Interceptors added here and removed through removePlaybackListener must be the same
     * instances, because both calls go to the same delegate.
     */
    override fun addPlaybackListener(interceptor: ErrorInterceptor) {
        delegate.addPlaybackListener(interceptor)
    }

    override val adInfo: AdInfo2?
        get() = delegate.adInfo

    override fun removePlaybackListener(interceptor: ErrorInterceptor) {
        delegate.removePlaybackListener(interceptor)
    }

    override var audioProcessors: Array<AudioProcessor2.AudioProcessorFactory>?
        get() = delegate.audioProcessors
        set(value) {
            delegate.audioProcessors = value
        }

    /**
     * Positions and durations are read fresh from the delegate on each access, in whatever units
     * it uses.
     */
    override val bufferedPosition: Long
        get() = delegate.bufferedPosition

    override val contentDuration: Long
        get() = delegate.contentDuration

    override val contentPosition: Long
        get() = delegate.contentPosition

    override fun getContext(): Context =
        delegate.getContext()

    override val currentPosition: Long
        get() = delegate.currentPosition

    override val duration: Long
        get() = delegate.duration

    override val metadata: List<MetadataEntry>
        get() = delegate.metadata

    override val playWhenReady: Boolean
        get() = delegate.playWhenReady

    override var session: PrismPlayerListener?
        get() = delegate.session
        set(value) {
            delegate.session = value
        }

    override val source: MediaSource2?
        get() = delegate.source

    override fun prepare(source: MediaSource2) {
        delegate.prepare(source)
    }

    override val state: PrismPlayer.State
        get() = delegate.state

    /**
     * Setting null is passed straight to the delegate; any surface detach handling happens there.
     */
    override var surface: Surface?
        get() = delegate.surface
        set(value) {
            delegate.surface = value
        }

    override var speed: Float
        get() = delegate.speed
        set(value) {
            delegate.speed = value
        }

    override var volume: Float
        get() = delegate.volume
        set(value) {
            delegate.volume = value
        }

    override fun getProperty(key: String): Any? {
        return delegate.getProperty(key)
    }

    override var liveOffset: Long
        get() = delegate.liveOffset
        set(value) {
            delegate.liveOffset = value
        }

    /**
     * May return null; the result can be handed back to resume(snapshot).
     */
    override fun suspend(): PlayerSnapshot? = delegate.suspend()

    override var repeatMode: Int
        get() = delegate.repeatMode
        set(value) {
            delegate.repeatMode = value
        }

    override fun isPlayingAd(): Boolean =
        delegate.isPlayingAd()

    /**
     * Name and payload are forwarded untouched. Unlike sendAction, this call carries no
     * synchronization flag.
     */
    override fun sendPrivateEvent(name: String, o: Any?) {
        delegate.sendPrivateEvent(name, o)
    }

    override fun getError(): PrismPlayerException? =
        delegate.getError()

    override var subtitleRenderer: MultiTrack?
        get() = delegate.subtitleRenderer
        set(value) {
            delegate.subtitleRenderer = value
        }

    /**
     * Tracks are addressed by index. Range checks, if any, are done by the delegate.
     */
    override fun setTrackEnabled(index: Int, enabled: Boolean) {
        delegate.setTrackEnabled(index, enabled)
    }

    override fun isTrackEnabled(index: Int): Boolean {
        return delegate.isTrackEnabled(index)
    }

    override fun removeAnalyticsListener(analyticsListener: AnalyticsListener): Boolean {
        return delegate.removeAnalyticsListener(analyticsListener)
    }

    override fun removeDataInterceptor(interceptor: DataInterceptor) {
        delegate.removeDataInterceptor(interceptor)
    }

    /**
     * A null loader is forwarded as-is; it is not replaced by a default here.
     */
    override fun loadSource(source: MediaSource2, loader: MediaLoader2?) {
        delegate.loadSource(source, loader)
    }

    override var metadataSource: MetadataLoader?
        get() = delegate.metadataSource
        set(value) {
            delegate.metadataSource = value
        }

    /**
     * Returns the delegate's result, so a false value reflects the wrapped player's decision.
     */
    override fun seekToLive(position: Long): Boolean {
        return delegate.seekToLive(position)
    }

    override val liveStatus: LiveStatus?
        get() = delegate.liveStatus

    override var adEventListener: AdEventListener?
        get() = delegate.adEventListener
        set(value) {
            delegate.adEventListener = value
        }

    /**
     * Nullable index forwarded as-is. The wrapper adds no fallback when the delegate reports none.
     */
    override fun getSelectedVideoTrackIndex(): Int? =
        delegate.getSelectedVideoTrackIndex()

    override val subtitleRenderers: List<MultiTrack>
        get() = delegate.subtitleRenderers

    override fun pause() {
        delegate.pause()
    }

    override fun play(): Boolean {
        return delegate.play()
    }

    override var audioEffects: Set<AudioEffect>?
        get() = delegate.audioEffects
        set(value) {
            delegate.audioEffects = value
        }

    override var errorResolver: ErrorInterceptor?
        get() = delegate.errorResolver
        set(value) {
            delegate.errorResolver = value
        }

    override var sessionListener: PlayerCapabilities?
        get() = delegate.sessionListener
        set(value) {
            delegate.sessionListener = value
        }

    override fun setMediaLoader(mediaLoader: MediaObservable) {
        delegate.setMediaLoader(mediaLoader)
    }

    /**
     * Assigns the single timeline property. Each call replaces the previous MediaText, and null
     * clears it.
     */
    fun addRenderer(renderer: MediaText?) {
        delegate.timeline = renderer
    }

    /**
     * After release this wrapper still holds the same reference and keeps forwarding later calls.
     */
    override fun release() {
        delegate.release()
    }

    override fun reload(): Boolean {
        return delegate.reload()
    }

    override fun seekTo(position: Long): Boolean {
        return delegate.seekTo(position)
    }

    override fun stop() {
        delegate.stop()
    }

    override var adListener: AdRequest?
        get() = delegate.adListener
        set(value) {
            delegate.adListener = value
        }

    /**
     * The configure lambda is not run here; it is handed to the delegate along with the source.
     */
    override fun prepareWithOverride(source: MediaSource2, configure: PlayerBuilder.() -> Unit) {
        delegate.prepareWithOverride(source, configure)
    }

    override fun getWindowStart(): Long =
        delegate.getWindowStart()

    override fun getSelectedAudioTrackIndex(): Int? =
        delegate.getSelectedAudioTrackIndex()

    /**
     * Returns the delegate's PlayerProperties object directly.
     */
    override fun getAnalyticsLogger(): PlayerProperties =
        delegate.getAnalyticsLogger()
}
